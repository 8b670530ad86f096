// Stand-in for SDL2's host activity (org.libsdl.app.SDLActivity), which no registry serves.
// It keeps only what NFS5Activity uses: a RelativeLayout as content, the libraries loaded in
// order, and the game's main run with the activity's arguments (by libSDL2, stubs/native/SDL2.c).
package org.libsdl.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

public class SDLActivity extends Activity {

    /** The content view; overlays such as the cheat button go on it. */
    protected RelativeLayout mLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] libraries = getLibraries();
        for (String library : libraries) System.loadLibrary(library);
        mLayout = new RelativeLayout(this);
        // Unlike SDL2, which runs SDL_main on its own thread after the activity resumes, this stub
        // calls it directly within onCreate.
        setContentView(mLayout);
        // The last library holds the game's SDL_main.
        nativeRunMain(System.mapLibraryName(libraries[libraries.length - 1]), "SDL_main", getArguments());
    }

    protected String[] getLibraries() {
        return new String[] { "SDL2", "main" };
    }

    protected String[] getArguments() {
        return new String[0];
    }

    /** Runs function of the loaded library with the arguments as argc/argv; returns its result. */
    static native int nativeRunMain(String library, String function, String[] arguments);
}

package ru.miletra;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import java.util.ArrayList;

import org.libsdl.app.SDLActivity;

/**
 * Game launch options come from intent extras. "cheats" enables the cheat button, and "game",
 * "args" and "nolog" become native arguments.
 */
public class NFS5Activity extends SDLActivity {

    // Held while the activity lives, so the process keeps the Wi-Fi multicast
    // path open for LAN discovery — Android drops multicast otherwise.
    WifiManager.MulticastLock multicastLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mLayout is created by super.onCreate, so the cheat button can only be attached after
        // this call.
        super.onCreate(savedInstanceState);
        // Cheats is an in-game button (not a settings screen): attach it only when
        // requested, and re-apply cheats the player marked keep-on.
        if (getIntent() != null && getIntent().getBooleanExtra("cheats", false) && mLayout != null) {
            // Saved cheats are replayed as soon as the cheat option is on, even if the panel is
            // never opened.
            Cheats.restore(this);
            new Cheats(this).attach(mLayout);
        }
        try {
            WifiManager wm = (WifiManager) getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                multicastLock = wm.createMulticastLock("nfs5");
                // With reference counting off, one release() frees the lock however many times it
                // was acquired.
                multicastLock.setReferenceCounted(false);
                multicastLock.acquire();
            }
        } catch (Exception e) {
            // No multicast lock: LAN discovery may not see hosts.
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Release only while held, and before super.onDestroy tears down the activity.
            if (multicastLock != null && multicastLock.isHeld()) multicastLock.release();
        } catch (Exception ignored) {}
        super.onDestroy();
    }

    @Override
    protected String[] getLibraries() {
        // SDLActivity loads these libraries in order, and "main" needs SDL2 to be loaded first.
        return new String[] { "SDL2", "main" };
    }

    @Override
    protected String[] getArguments() {
        Intent intent = getIntent();
        String gamePath = intent != null ? intent.getStringExtra("game") : null;
        String args = intent != null ? intent.getStringExtra("args") : null;
        ArrayList<String> arguments = new ArrayList<>();
        // Empty or missing extras are left out, so an intent with no extras yields no arguments.
        if (gamePath != null && !gamePath.isEmpty()) { arguments.add("--game"); arguments.add(gamePath); }
        if (args != null && !args.isEmpty()) { arguments.add("--args"); arguments.add(args); }
        // --nolog turns off the game log.
        if (intent != null && intent.getBooleanExtra("nolog", false))
            arguments.add("--nolog");
        return arguments.toArray(new String[0]);
    }
}

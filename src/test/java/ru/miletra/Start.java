/*
 * Builds the screenshot by hand: it draws the activity's decor view, then, if the cheat button
 * exists, lays out the dialog at its window size and draws it centred over a dim layer.
 */
package ru.miletra;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManager;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README): launches NFS5Activity under Robolectric as the Android launcher would, with
 * the extras game, args, nolog and cheats taken from -D properties; with cheats it taps the cheat
 * button as a player would. The screen is saved as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out; // the Android log, where the game writes
        // Missing -D properties give null, which launch puts as a null String extra;
        // Boolean.getBoolean is true only when the property reads "true".
        NFS5Activity activity = Play.launch("game", System.getProperty("game"), "args", System.getProperty("args"),
                "nolog", Boolean.getBoolean("nolog"), "cheats", Boolean.getBoolean("cheats")).get();

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the size of the decor view after setup's layout pass.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        screen.draw(canvas);
        // The layout has a child only when the cheats extra added the button.
        if (Play.layout(activity).getChildCount() > 0) {
            View dialog = Play.openCheats(activity); // taps the cheat button
            WindowManager.LayoutParams size = ShadowDialog.getLatestDialog().getWindow().getAttributes();
            // The dialog has its own window, so it is measured and laid out by hand at the
            // window's width and height before it is drawn onto the same canvas.
            dialog.measure(View.MeasureSpec.makeMeasureSpec(size.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(size.height, View.MeasureSpec.EXACTLY));
            dialog.layout(0, 0, size.width, size.height);
            canvas.drawColor(0x99000000); // the dim behind a dialog
            // Centres the dialog on the screen.
            canvas.translate((shot.getWidth() - size.width) / 2f, (shot.getHeight() - size.height) / 2f);
            dialog.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }
}

package ru.miletra;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NFS5Activity.class);
        if (System.getProperty("game") != null) intent.putExtra("game", System.getProperty("game"));
        if (System.getProperty("args") != null) intent.putExtra("args", System.getProperty("args"));
        intent.putExtra("nolog", Boolean.getBoolean("nolog"));
        intent.putExtra("cheats", Boolean.getBoolean("cheats"));
        NFS5Activity activity = Robolectric.buildActivity(NFS5Activity.class, intent).setup().get();

        Window screen = activity.getWindow();
        Bitmap shot = Bitmap.createBitmap(screen.getDecorView().getWidth(), screen.getDecorView().getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        screen.getDecorView().draw(canvas);
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (layout.getChildCount() > 0) {
            layout.getChildAt(0).performClick(); // the cheat button
            shadowOf(Looper.getMainLooper()).idle();
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            int w = ShadowDialog.getLatestDialog().getWindow().getAttributes().width;
            int h = ShadowDialog.getLatestDialog().getWindow().getAttributes().height;
            dialog.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            dialog.layout(0, 0, w, h);
            canvas.drawColor(0x99000000); // the dim behind a dialog
            canvas.translate((shot.getWidth() - w) / 2f, (shot.getHeight() - h) / 2f);
            dialog.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }
}

/*
 * Helpers shared by the Robolectric tests. launch builds the intent and brings the activity to the
 * resumed state. The view helpers walk the dialog's view tree depth first, so find returns the
 * first match in layout order. Every tap runs the main looper until it is idle, so that dialogs
 * and list choices take effect before the next assertion.
 */
package ru.miletra;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** What the tests do as the launcher and the player: launch, tap, pick, read the screen. */
final class Play {
    /** Starts NFS5Activity with the extras given as name, value pairs (String or Boolean). */
    static ActivityController<NFS5Activity> launch(Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NFS5Activity.class);
        // Extras come as name, value pairs, so an odd count runs past the end of the array. A null
        // value fails the Boolean test and is put as a null String.
        for (int k = 0; k < extras.length; k += 2) {
            if (extras[k + 1] instanceof Boolean) intent.putExtra((String) extras[k], (Boolean) extras[k + 1]);
            else intent.putExtra((String) extras[k], (String) extras[k + 1]);
        }
        // setup() takes the activity through create, start and resume, so onCreate of SDLActivity
        // has already run the game's main.
        return Robolectric.buildActivity(NFS5Activity.class, intent).setup();
    }

    /** The SDL layout (mLayout), the activity's content. */
    static RelativeLayout layout(NFS5Activity activity) {
        return (RelativeLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Taps the cheat button; returns the cheat window's views. */
    static View openCheats(NFS5Activity activity) {
        // The cheat button is the first child of the SDL layout, as NFS5Activity adds it.
        layout(activity).getChildAt(0).performClick();
        // Runs posted main-thread work, so the dialog is shown before it is read.
        idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text views below root whose text is text (any text for null), in order. */
    static List<TextView> all(View root, String text) {
        List<TextView> found = new ArrayList<>();
        // EditText extends TextView, so input fields are matched by their current text as well.
        if (root instanceof TextView && (text == null || ((TextView) root).getText().toString().equals(text)))
            found.add((TextView) root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(all(((ViewGroup) root).getChildAt(i), text));
        return found;
    }

    static TextView find(View root, String text) {
        List<TextView> found = all(root, text);
        return found.isEmpty() ? null : found.get(0);
    }

    /** All the texts below root, one a line. */
    static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        for (TextView t : all(root, null)) sb.append(t.getText()).append('\n');
        return sb.toString();
    }

    /** Taps the button or sidebar tab with that text. */
    static void tap(View root, String text) {
        find(root, text).performClick();
        idle();
    }

    /** The settings row whose title is title: [texts][suffix]. */
    static ViewGroup row(View root, String title) {
        // A title sits in a texts column inside the row, so the row is the title's grandparent.
        return (ViewGroup) find(root, title).getParent().getParent();
    }

    /** What the row titled title shows on its right: a switch, spin button, pill or button. */
    static View suffix(View root, String title) {
        return row(root, title).getChildAt(1);
    }

    /** Taps the row titled title, then item of the list that it opens. */
    static void pick(View root, String title, int item) {
        row(root, title).performClick();
        idle();
        // The row's click opens an AlertDialog list; clickOnItem picks by index, and idle lets the
        // choice take effect.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }
}

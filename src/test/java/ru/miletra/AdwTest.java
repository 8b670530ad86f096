/*
 * Robolectric tests of the Adw spin control and AdwSwitch; each test feeds input as a user would
 * and collects every reported value in got, so the assertions check both the values and their
 * order.
 */
package ru.miletra;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdwTest {
    final Adw adw = new Adw(RuntimeEnvironment.getApplication());
    final List<Object> got = new ArrayList<>();

    /**
     * Sets the text, then fires the Done editor action, which is when the spin reads the field in
     * these tests.
     */
    void type(EditText edit, String text) {
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void spinSnapsToItsStepThenClamps() {
        LinearLayout spin = adw.spin(0.2, 2.7, 1, 1, 1, got::add);
        EditText edit = (EditText) spin.getChildAt(0);
        // With a step of 1, 2.6 rounds to 3.0, which is above the maximum of 2.7, so 2.7 is both
        // reported and written back to the field.
        type(edit, "2.6");
        assertEquals("3.0 snapped, then clamped", List.of(2.7), got);
        assertEquals("2.7", edit.getText().toString());
        type(edit, "0.4");
        assertEquals(0.2, got.get(1));
    }

    @Test
    public void spinReadsACommaAndRestoresTheValueOnBadText() {
        LinearLayout spin = adw.spin(1, 5, 0.5, 2, 1, got::add);
        EditText edit = (EditText) spin.getChildAt(0);
        type(edit, "1,5");
        assertEquals(List.of(1.5), got);
        // Text that does not parse reports nothing, and the field goes back to the last value,
        // 1.5.
        type(edit, "fast");
        assertEquals(List.of(1.5), got);
        assertEquals("1.5", edit.getText().toString());
    }

    @Test
    public void longPressMovesTenSteps() {
        LinearLayout spin = adw.spin(0, 100, 1, 50, 0, got::add);
        // A long press on plus (child 3) moves ten steps of 1, from 50 to 60, and a click on minus
        // (child 2) moves one step back, to 59.
        spin.getChildAt(3).performLongClick(); // +
        spin.getChildAt(2).performClick();     // −
        assertEquals(List.of(60.0, 59.0), got);
    }

    @Test
    public void switchNotifiesOnlyAnimatedChangesOfState() {
        AdwSwitch s = new AdwSwitch(RuntimeEnvironment.getApplication(), adw);
        s.setOnChange(got::add);
        // Only the third call and the click report: the first is not animated, and the second does
        // not change the state.
        s.setChecked(true, false);
        s.setChecked(true, true);
        s.setChecked(false, true);
        s.performClick();
        assertEquals(List.of(false, true), got);
        assertEquals(true, s.isChecked());
    }
}

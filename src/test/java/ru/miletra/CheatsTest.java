/*
 * Robolectric tests of the cheat window that NFS5Activity opens from its cheat button. Each test
 * builds a game folder in a temporary directory, launches the activity with the cheats extra, and
 * drives the dialog through Play. Every test then checks the Cheats slots through Cheats.get and
 * reads Cheats.status() for one-off requests. Cheats keeps its state in statics, so state left by
 * one test can reach the next, and the @Before step resets the page.
 */
package ru.miletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheatsTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    NFS5Activity activity;

    /** Launches the game with the cheat button and a game folder holding files; opens the window. */
    View open(String... files) throws Exception {
        // createNewFile does not create parent folders, so FEData/Models must exist before files
        // such as FEData/Models/loft.crp are created.
        new File(folder.getRoot(), "FEData/Models").mkdirs();
        for (String f : files) new File(folder.getRoot(), f).createNewFile();
        // The game extra points the activity at the temporary folder, so the file lists that the
        // window offers come from the files made above.
        activity = Play.launch("cheats", true, "game", folder.getRoot().getPath()).get();
        return Play.openCheats(activity);
    }

    View reopen() {
        return Play.openCheats(activity);
    }

    @Before
    public void firstOpening() {
        // s_page is static and outlives both the activity and the test, so each test starts on
        // page 1, as a first opening would.
        Cheats.s_page = 1;
    }

    @Test
    public void cheatWindowShowsTheLastPageAndTheLastAction() throws Exception {
        View w = open();
        for (String page : Cheats.PAGES) assertTrue(page, Play.find(w, page) != null);
        assertTrue(Play.texts(w).contains("Restart race"));
        assertTrue(Play.find(w, "Close") != null);
        // With no action requested yet, status() is empty and the window shows no "Last: " line.
        assertFalse("no caption while status() is empty", Play.texts(w).contains("Last: "));

        reopen();
        // Only one dialog was ever shown, so tapping the button while the window is open opens no
        // second window.
        assertEquals("a second tap opens nothing more", 1, ShadowDialog.getShownDialogs().size());

        Play.tap(w, "Car");
        Play.tap(w, "Close");
        // The window reopens on the page that was last shown, here the Car page.
        assertTrue(Play.texts(reopen()).contains("Repairs"));
        // The frameDump test below shows that status() is "action " followed by the code, so this
        // caption shows A_DUMP as 17.
        Cheats.action(Cheats.A_DUMP);
        Play.tap(reopen(), "Career");
        assertTrue(Play.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("\nLast: action 17\n"));
    }

    @Test
    public void careerMoney() throws Exception {
        View w = open();
        Cheats.set(Cheats.C_CASH, 1234567);
        Play.tap(w, "Career");
        // The cash value is shown with a dollar sign and comma grouping.
        assertTrue(Play.texts(w).contains("$1,234,567"));
        // 1234567 plus 100000 gives 1334567.
        Play.tap(w, "+100 000");
        assertEquals(1334567, Cheats.get(Cheats.C_CASH));
        assertTrue(Play.texts(w).contains("$1,334,567"));

        // The amount field holds the plain number with no grouping, which is how find locates it.
        EditText amount = (EditText) Play.find(w, "1334567");
        amount.setText("42");
        Play.tap(w, "Set");
        assertEquals(42, Cheats.get(Cheats.C_CASH));
        assertTrue(Play.texts(w).contains("$42"));
    }

    @Test
    public void moneyThatIsNotAWholeNumberIsRefused() throws Exception {
        View w = open();
        Play.tap(w, "Career");
        EditText amount = (EditText) Play.find(w, "0");
        // Both an empty field and letters are refused with a toast, and the cash slot keeps its
        // value of 0.
        for (String bad : new String[] {"", "abc"}) {
            amount.setText(bad);
            Play.tap(w, "Set");
            assertEquals(bad, "Enter a whole number", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, Cheats.get(Cheats.C_CASH));
    }

    @Test
    public void race() throws Exception {
        View w = open("Tr05.cop", "Tr01.COP", "Sky2.fsh", "Sky1.fsh", "Car.sim");
        // Track scripts are matched with the .cop extension in either case and listed without it,
        // in sorted order.
        assertTrue(Play.texts(w).contains("scripts available for: Tr01, Tr05"));
        Play.row(w, "Police").performClick();
        assertEquals(1, Cheats.get(Cheats.C_COPS));

        // List item 3 is stored as the slot value itself and named "day, bad weather".
        Play.pick(w, "Sky and weather", 3);
        assertEquals(3, Cheats.get(Cheats.C_SKY));
        assertTrue(Play.texts(w).contains("day, bad weather"));

        Play.pick(w, "Skybox", 2);
        assertEquals("sky Sky2.fsh", Cheats.status());
        // Item 0 means the track's own sky, and item 2 picks Sky2.fsh, so the .fsh files follow
        // item 0 in sorted order.
        Play.pick(w, "Skybox", 0);
        assertEquals("sky of the track", Cheats.status());

        Play.tap(w, "Restart");
        assertEquals("action " + Cheats.A_RESTART, Cheats.status());
        // Restart both records its action code and closes the window.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aGameFolderWithoutScriptsSkiesOrRoomsOffersNone() throws Exception {
        View w = open();
        assertTrue(Play.texts(w).contains("no .cop files in the game folder"));
        // With no .fsh files, the Skybox row is left out.
        assertNull(Play.find(w, "Skybox"));
        Play.tap(w, "Menu");
        assertEquals("none", ((android.widget.TextView) Play.suffix(w, "Garage model")).getText().toString());
    }

    @Test
    public void car() throws Exception {
        View w = open("Porsche.sim", "Beetle.sim");
        Cheats.set(Cheats.C_HAVE_CAR, 1);
        // Mass is stored in tenths of a kilogram: 15234 is shown as 1523.4 kg.
        Cheats.set(Cheats.C_MASS10, 15234);
        // The ten damage slots start at C_DAMAGE0, hold percentages, and are shown on one line
        // joined by two spaces.
        for (int i = 0; i < 10; i++) Cheats.set(Cheats.C_DAMAGE0 + i, i * 10);
        Play.tap(w, "Car");
        String page = Play.texts(w);
        assertTrue(page.contains("Model\nBeetle\n1523.4 kg"));
        assertTrue(page.contains("0%  10%  20%  30%  40%  50%  60%  70%  80%  90%"));

        // Repair sets all ten damage slots to 0.
        Play.tap(w, "Repair");
        assertEquals(0, Cheats.get(Cheats.C_DAMAGE0 + 9));
        assertTrue(Play.texts(w).contains("0%  0%  0%  0%  0%  0%  0%  0%  0%  0%"));

        Play.row(w, "Invincibility").performClick();
        Play.row(w, "Slow motion").performClick();
        ((ViewGroup) Play.suffix(w, "Nitro")).getChildAt(3).performClick();
        ((ViewGroup) Play.suffix(w, "Slow-motion grip")).getChildAt(3).performClick();
        assertEquals(1, Cheats.get(Cheats.C_INVULN));
        assertEquals(1, Cheats.get(Cheats.C_SLOWMO));
        assertEquals(40, Cheats.get(Cheats.C_NITRO));
        // Slow-motion grip starts at 4, so one step up gives 5.
        assertEquals(5, Cheats.get(Cheats.C_SLOWGRIP));

        Play.pick(w, "Use another car's physics", 1);
        assertEquals("sim Porsche", Cheats.status());
    }

    @Test
    public void withoutAPlayerCarTheCarPageHasNoStatsOrPhysics() throws Exception {
        View w = open("Porsche.sim");
        Play.tap(w, "Car");
        // C_HAVE_CAR is 0 here, so the page shows no stats and no physics choice, though Repair
        // stays.
        assertTrue(Play.texts(w).contains("not in a race"));
        assertNull(Play.find(w, "Use another car's physics"));
        assertTrue(Play.find(w, "Repair") != null);
    }

    @Test
    public void menuGarageModel() throws Exception {
        View w = open("FEData/Models/loft.crp", "FEData/Models/attic.crp");
        Play.tap(w, "Menu");
        Play.pick(w, "Garage model", 2);
        // Room files are offered by name without .crp; item 0 is the default garage, and loft is
        // item 2.
        assertEquals("room loft", Cheats.status());
        Play.pick(w, "Garage model", 0);
        assertEquals("room default garage", Cheats.status());
    }

    @Test
    public void builtInCheats() throws Exception {
        View w = open();
        Play.tap(w, "Built-in cheats");
        Play.pick(w, "Finish in position", 2);
        assertEquals("action 3", Cheats.status());
        for (int code = Cheats.A_TOURNAMENT; code <= Cheats.A_LAP; code++) {
            // The Apply buttons appear in code order from A_TOURNAMENT to A_LAP, so button i sends
            // code A_TOURNAMENT + i.
            Play.all(reopen(), "Apply").get(code - Cheats.A_TOURNAMENT).performClick();
            assertEquals("action " + code, Cheats.status());
        }
    }

    @Test
    public void frameDump() throws Exception {
        View w = open();
        Play.tap(w, "Debug");
        Play.tap(w, "Capture");
        assertEquals("action " + Cheats.A_DUMP, Cheats.status());
    }

    @Test
    public void keptCheatsSurviveARelaunch() throws Exception {
        View w = open();
        Play.row(w, "Police").performClick();
        Play.pick(w, "Sky and weather", 2);
        Play.tap(w, "Car");
        Play.row(w, "Invincibility").performClick();
        Play.row(w, "Slow motion").performClick();
        ((ViewGroup) Play.suffix(w, "Nitro")).getChildAt(3).performClick();
        ((ViewGroup) Play.suffix(w, "Slow-motion grip")).getChildAt(2).performClick();

        // A second launch with cheats replays what was saved in the "cheats" preferences.
        Play.launch("cheats", true);
        Map<String, Object> saved = new TreeMap<>(RuntimeEnvironment.getApplication()
                .getSharedPreferences("cheats", Context.MODE_PRIVATE).getAll());
        // Keys are "c" plus the slot index; the TreeMap sorts them as strings, so c10 comes before
        // c3. Grip is 3 here: one step down from 4.
        assertEquals("{c10=3, c3=1, c6=1, c8=40, c9=1}", saved.toString());
        assertEquals(40, Cheats.get(Cheats.C_NITRO));
        assertEquals(1, Cheats.get(Cheats.C_SLOWMO));
        assertEquals(3, Cheats.get(Cheats.C_SLOWGRIP));
        assertEquals(1, Cheats.get(Cheats.C_INVULN));
        assertEquals(1, Cheats.get(Cheats.C_COPS));
        // The sky setting is not saved, so after the relaunch it reads 0.
        assertEquals("not kept", 0, Cheats.get(Cheats.C_SKY));
    }
}

/*
 * Robolectric tests of how NFS5Activity turns its launch extras into game arguments, holds the
 * multicast lock for the life of the activity, and, with the cheats extra, replays saved cheats
 * and adds the cheat button. The game reports its start through the Android log under the SDL tag.
 */
package ru.miletra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.WifiManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NFS5ActivityTest {

    /**
     * The game writes its log to the Android log under the tag SDL, so ShadowLog collects it here.
     */
    static List<ShadowLog.LogItem> gameLog() {
        return ShadowLog.getLogsForTag("SDL");
    }

    @Test
    public void launchRunsTheGameWithItsOptions() {
        Play.launch("game", "/games/g", "args", "-windowed");
        assertEquals("game started: game folder \"/games/g\", args \"-windowed\"", gameLog().get(0).msg);
    }

    @Test
    public void emptyOrMissingExtrasAreLeftOut() {
        // With no extras the arguments are empty; an empty game folder is left out, while args
        // becomes "--args" followed by its value.
        assertArrayEquals(new String[0], Play.launch().get().getArguments());
        assertArrayEquals(new String[] {"--args", "x"}, Play.launch("game", "", "args", "x").get().getArguments());
        // Each of the two launches above wrote one start line.
        assertEquals(2, gameLog().size());

        assertArrayEquals(new String[] {"--nolog"}, Play.launch("nolog", true).get().getArguments());
        // A third launch with --nolog adds no line to the log.
        assertEquals("--nolog turns the game log off", 2, gameLog().size());
    }

    @Test
    public void multicastLockIsHeldWhileTheActivityLives() {
        ActivityController<NFS5Activity> game = Play.launch();
        WifiManager.MulticastLock lock = game.get().multicastLock;
        assertTrue(lock.isHeld());
        lock.acquire(); // not reference-counted: one release frees it all the same
        game.destroy();
        // Destroying the activity releases the lock.
        assertFalse(lock.isHeld());
    }

    @Test
    public void cheatsExtraReplaysKeptCheatsAndShowsTheButton() {
        Cheats.prefs(RuntimeEnvironment.getApplication()).edit().putInt("c" + Cheats.C_NITRO, 80).commit();
        NFS5Activity activity = Play.launch("cheats", true).get();
        assertEquals(80, Cheats.get(Cheats.C_NITRO));
        // Grip keeps its default of 4 because only nitro was saved.
        assertEquals("only saved cheats are replayed", 4, Cheats.get(Cheats.C_SLOWGRIP));

        // The cheat button is the first child of mLayout, pinned to the top right corner.
        ImageView button = (ImageView) Play.layout(activity).getChildAt(0);
        assertEquals(R.drawable.ic_cheats, shadowOf(button.getDrawable()).getCreatedFromResId());
        int[] rules = ((RelativeLayout.LayoutParams) button.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
    }

    @Test
    public void withoutTheCheatsExtraThereIsNoButtonAndNoReplay() {
        Cheats.prefs(RuntimeEnvironment.getApplication()).edit().putInt("c" + Cheats.C_NITRO, 80).commit();
        NFS5Activity activity = Play.launch().get();
        assertEquals(0, Play.layout(activity).getChildCount());
        // Without the cheats extra, mLayout stays empty and the saved nitro value of 80 is not
        // applied.
        assertEquals(0, Cheats.get(Cheats.C_NITRO));
    }
}

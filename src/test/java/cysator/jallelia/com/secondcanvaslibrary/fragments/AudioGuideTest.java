/*
 * Drives a work sheet's audio guide and its guided tour through the app, with Robolectric's
 * MediaPlayer shadow taking the place of real playback. The setup records each player the app
 * creates into players, in creation order. It also registers the sample mp3's duration so the
 * shadow can prepare it. The tests then read the first or the most recent player to check what it
 * loaded and whether it plays. The tour steps are checked by waiting with still for each animated
 * travel, then asking shows which picture points the board's matrix puts on screen.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Looper;

import com.jallelia.visorlibrary.controls.GigapixelBoardView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import cysator.jallelia.com.cysator.JobTest;
import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.activities.WorkSheetTest;
import stubs.Host;

/** Native graphics: the travelling thread moves the board's matrix while the screen draws it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AudioGuideTest extends JobTest {

    /**
     * Built from Host.PORT; the tests compare it by equals with each player's data source, so it
     * must match, character for character, the source the app sets.
     */
    private static final DataSource MP3 = DataSource.toDataSource("http://127.0.0.1:" + Host.PORT + "/audio/minta.mp3");
    /**
     * Filled by the create listener in device, one entry per MediaPlayer the app builds; index 0
     * is the first work's guide and the last entry is the most recent tour's player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /** The device's players, and the sample mp3 as they know it: 6269 bytes at 32 kbit/s. */
    @Before
    public void device() {
        // Set before any activity opens, so players.get(0) is the first player the app makes.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // 1567 ms follows from the sample: 6269 bytes × 8 / 32000 bit/s ≈ 1.567 s. The zero
        // preparation delay lets the player finish preparing as soon as the looper runs.
        ShadowMediaPlayer.addMediaInfo(MP3, new ShadowMediaPlayer.MediaInfo(1567, 0));
    }

    @Test
    public void theGuidePlaysTheWorksMp3AndPausesAndTheTourTravelsWithNextAndPrevious() {
        Activity ficha = WorkSheetTest.openWork(host, home, "Art Nouveau vase");
        ficha.findViewById(R.id.ibAudio).performClick();
        // Idling the main looper runs the prepare and start callbacks queued by the shadow; before
        // it, isPlaying could still be false.
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer guide = players.get(0);
        assertEquals(MP3, shadowOf(guide).getDataSource());
        assertTrue(guide.isPlaying());
        ficha.findViewById(R.id.ibPause).performClick();
        assertFalse(guide.isPlaying());
        ficha.findViewById(R.id.ibPlay).performClick();
        assertTrue(guide.isPlaying());
        // Closes the vase's sheet, so the next openWork starts again from home.
        host.back();

        // the tour's stops: the hunter (normal picture), then the lower scene (infrared)
        ficha = WorkSheetTest.openWork(host, home, "Ornamental tapestry");
        GigapixelBoardView board = ficha.findViewById(R.id.ctrlGigapixelBoardView);
        host.click(ficha.findViewById(R.id.ibDetails));
        // Tag 1 picks the tour in the details dialog; starting it creates another player, hence
        // reading the last entry rather than index 0.
        host.click(ShadowDialog.getLatestDialog().findViewById(R.id.llMain).findViewWithTag(1));
        assertEquals(MP3, shadowOf(players.get(players.size() - 1)).getDataSource());

        // Next starts a travel that runs in real time; without still the matrix would be read
        // partway along.
        host.click(ficha.findViewById(R.id.ibNext));
        still(board);
        // Level-0 points of the two stops: (35, 27.5) is the hunter, (105, 75) the lower scene, so
        // exactly one of them must be on screen.
        assertTrue(shows(board, 105, 75) && !shows(board, 35, 27.5f));
        // The mode's URL pattern tells the layer: "_ir" before the trailing underscore means the
        // infrared tiles.
        assertTrue(board.getMode().getUrl().getUrl().endsWith("/gp1ir_"));

        host.click(ficha.findViewById(R.id.ibPrevious));
        still(board);
        assertTrue(shows(board, 35, 27.5f) && !shows(board, 105, 75));
        assertTrue(board.getMode().getUrl().getUrl().endsWith("/gp1_"));
    }

    @Test
    public void aTourWhoseMp3FailsToLoadLeavesPlayNextAndPreviousOffAndExitCloses() {
        // Replaces the setup's info for the same source; -1 as preparation delay keeps the player
        // from finishing preparation, so only the error fired below ends the load.
        ShadowMediaPlayer.addMediaInfo(MP3, new ShadowMediaPlayer.MediaInfo(1567, -1));
        Activity ficha = WorkSheetTest.openWork(host, home, "Ornamental tapestry");
        host.click(ficha.findViewById(R.id.ibDetails));
        host.click(ShadowDialog.getLatestDialog().findViewById(R.id.llMain).findViewWithTag(1));
        // Fires the error listener by hand with the unknown/IO pair a failed load reports; settle
        // lets the app react before the buttons are read.
        shadowOf(players.get(players.size() - 1)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        host.settle();
        assertFalse(ficha.findViewById(R.id.ibPlay).isEnabled());
        assertFalse(ficha.findViewById(R.id.ibNext).isEnabled());
        assertFalse(ficha.findViewById(R.id.ibPrevious).isEnabled());

        // Exit leaves the tour, so its own button hides and the sheet's details button shows
        // again.
        host.click(ficha.findViewById(R.id.ibExit));
        assertFalse(WorkSheetTest.shown(ficha, R.id.ibExit));
        assertTrue(WorkSheetTest.shown(ficha, R.id.ibDetails));
    }

    /** Lets the app run until the board stops moving (a travelling runs in real time). */
    private void still(GigapixelBoardView board) {
        Matrix before;
        // Caps the wait at 10 settles, so a board that never stops moving ends the loop instead of
        // hanging the test.
        int settles = 0;
        do {
            // A copy is taken so the comparison after settle sees the values from before it.
            before = new Matrix(board.getCurrentMatrix());
            host.settle();
        } while (!before.equals(board.getCurrentMatrix()) && ++settles < 10);
    }

    /** Whether the board shows the picture's point (in its level-0 pixels). */
    private static boolean shows(GigapixelBoardView board, float x, float y) {
        float[] point = {x, y};
        // mapPoints writes the view coordinates back into the same array.
        board.getCurrentMatrix().mapPoints(point);
        // The bounds are inclusive, so a point exactly on an edge counts as shown.
        return point[0] >= 0 && point[0] <= board.getWidth() && point[1] >= 0 && point[1] <= board.getHeight();
    }
}

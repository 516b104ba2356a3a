/*
 * Tests the object viewer of the jug work, whose frames are downloaded into local files and shown
 * one at a time, with a drag changing the frame. The frame on screen is read from the view's tag,
 * which holds that frame's URL. The last test raises the frame count in the database beyond what
 * the server holds, to check that the sheet closes with the connection error.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cysator.jallelia.com.cysator.JobTest;
import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.activities.FichaActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.WorkSheetTest;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ObjectViewerTest extends JobTest {

    @Test
    public void theFramesAreDownloadedAndADragSpinsTheObject() throws InterruptedException {
        Activity ficha = WorkSheetTest.openWork(host, home, "Silver jug");

        // Frames 0 to 5 must each be a file at the path GestorRecursos gives for it.
        for (int frame = 0; frame < 6; frame++) {
            assertTrue(new File(GestorRecursos.getPathFile(ficha, "kancso_" + frame + ".jpg", false)).isFile());
        }
        // a drag to the left shows the next frame
        View object = ficha.findViewById(R.id.imgToZoom);
        assertEquals("http://127.0.0.1:8790/objetos/kancso_0.jpg", object.getTag());
        long down = SystemClock.uptimeMillis();
        // A drag of 60 pixels to the left, from x 160 to 100, at the same height.
        object.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 160, 200, 0));
        object.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 100, 200, 0));
        // Real time passes between the move and the up, as the event times 100 and 400 ms after
        // the down also claim.
        Thread.sleep(300);
        object.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, 100, 200, 0));
        host.settle();
        assertEquals("http://127.0.0.1:8790/objetos/kancso_1.jpg", object.getTag());
        // Back from the sheet lands on the same home instance.
        assertSame(home, host.back());
    }

    @Test
    public void backWithoutTurningTheObjectReturnsHome() {
        Activity ficha = WorkSheetTest.openWork(host, home, "Silver jug");

        assertEquals(FichaActivity.class, ficha.getClass());
        assertSame(home, host.back());
        assertTrue(ficha.isFinishing());
    }

    @Test
    public void aFrameTheServerLacksClosesTheSheetWithAnError() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(home.getDatabasePath(DBHelper.getDBName(home)).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Seven frames, 0 to 6, where the first test finds files only for 0 to 5.
        db.execSQL("UPDATE tbobjetos SET nFrames = 7");
        db.close();

        // openWork ends on home because the sheet closed itself; the sheet is the second-to-last
        // activity reached.
        assertSame(home, WorkSheetTest.openWork(host, home, "Silver jug"));
        assertEquals(FichaActivity.class, host.reached.get(host.reached.size() - 2).getClass());
        // The latest toast must show the ErrorConexion string.
        assertEquals(home.getString(R.string.ErrorConexion), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Tests the tapestry's gigapixel board: which tiles it draws for each level and mode, where the
 * minimap's viewport lies, and the zoom reached by a detail travel or a double tap. A further test
 * covers a tile missing from the server. drawnTiles draws the board onto an off-screen canvas that
 * records each drawBitmap call and turns its matrix back into a "level_x_y" key. The recorded
 * bitmaps are compared with files from stubs/content/gigapixel. content() hands the temporary
 * served folder to JobTest, which lets one test serve renamed copies of the tiles.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jallelia.visorlibrary.controls.GigapixelBoardView;
import com.jallelia.visorlibrary.controls.MapaGigapixel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import cysator.jallelia.com.cysator.JobTest;
import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.activities.WorkSheetTest;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;

/**
 * Work 2: the 1100 x 800 gigapixel in 256-pixel tiles, levels 0 to 3 (level 0 is 137.5 x 100), with
 * an infrared mode and the minimap on (gpmap).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GigapixelViewerTest extends JobTest {

    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder served = new TemporaryFolder();

    @Override
    protected File[] content() {
        return new File[]{served.getRoot()};
    }

    @Test
    public void theBoardLoadsLevelTilesChangesModeAndTravelsToADetail() throws IOException {
        Activity ficha = WorkSheetTest.openWork(host, home, "Ornamental tapestry");
        GigapixelBoardView board = ficha.findViewById(R.id.ctrlGigapixelBoardView);

        // level 0 and the preload level (3) over HTTP, the level-0 picture in the minimap
        Map<String, Bitmap> tiles = drawnTiles(board);
        assertTrue(tiles.get("0_0_0").sameAs(tile("gp1_0_0_0.jpg")));
        // Level 3 is the full 1100 × 800 picture; tile 3_4_3 is its bottom-right corner.
        assertTrue(tiles.get("3_4_3").sameAs(tile("gp1_3_4_3.jpg")));
        // 5 columns × 4 rows of 256 pixels (1280 × 1024) are the fewest that cover 1100 × 800, so
        // every level-3 tile must have been drawn.
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 4; y++) {
                assertTrue(tiles.containsKey("3_" + x + "_" + y));
            }
        }
        MapaGigapixel mapa = ficha.findViewById(R.id.ctrlMapaGigapixel);
        Bitmap minimap = ((BitmapDrawable) ((ImageView) mapa.findViewById(R.id.ivMapa)).getDrawable()).getBitmap();
        // The level-0 picture is 137.5 pixels wide and comes out as a 137-pixel bitmap.
        assertEquals(137, minimap.getWidth());
        assertEquals(100, minimap.getHeight());
        // the board, zoomed to fill the screen's height, shows the middle of the picture
        Rect[] viewport = new Rect[1];
        // The viewport view draws its frame with drawRect, and the override captures that
        // rectangle; the copy is mutable because a Canvas needs a mutable bitmap.
        mapa.findViewById(R.id.vwMapa).draw(new Canvas(minimap.copy(Bitmap.Config.ARGB_8888, true)) {
            @Override
            public void drawRect(Rect rect, Paint paint) {
                viewport[0] = new Rect(rect);
            }
        });
        // A viewport strictly inside the minimap's width means the board shows only the middle of
        // the picture.
        assertTrue(viewport[0].left > 0 && viewport[0].right < mapa.getWidth());

        host.click(ficha.findViewById(R.id.ibModes));
        // Choosing the infrared mode makes the board draw the gp1ir_ tiles at the same places.
        host.click(ShadowDialog.getLatestDialog().findViewById(R.id.rlModeIR));
        tiles = drawnTiles(board);
        assertTrue(tiles.get("0_0_0").sameAs(tile("gp1ir_0_0_0.jpg")));
        assertTrue(tiles.get("3_4_3").sameAs(tile("gp1ir_3_4_3.jpg")));

        // the details storytelling travels to its first hotspot, the stag (48.75, 35, 40 x 30)
        host.click(ficha.findViewById(R.id.ibDetails));
        ViewGroup storytellings = ShadowDialog.getLatestDialog().findViewById(R.id.llMain);
        host.click(storytellings.getChildAt(1));
        // The stag's centre: 48.75 + 40 / 2 = 68.75 and 35 + 30 / 2 = 50, in level-0 pixels.
        float[] stag = {68.75f, 50f};
        board.getCurrentMatrix().mapPoints(stag);
        assertEquals(8f, board.getScaleFactor(), 0.01f);
        // The casts truncate the mapped centre to whole pixels before the on-screen check.
        assertTrue(new Rect(0, 0, board.getWidth(), board.getHeight()).contains((int) stag[0], (int) stag[1]));
    }

    @Test
    public void aDoubleTapInTheMiddleZoomsIn() {
        Activity ficha = WorkSheetTest.openWork(host, home, "Ornamental tapestry");
        GigapixelBoardView board = ficha.findViewById(R.id.ctrlGigapixelBoardView);
        float x = board.getWidth() / 2f;
        float y = board.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Two taps 150 ms apart, each held 50 ms, at the board's centre make a double tap.
        for (long down : new long[]{now, now + 150}) {
            board.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            board.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        host.settle();
        // twice the scale that fills the screen's height (4.7), held at the deepest zoom
        assertEquals(8f, board.getScaleFactor(), 0.01f);
    }

    @Test
    public void aTileTheServerLacksLeavesTheOthersOnTheBoard() throws IOException {
        // Copies each normal tile except gp1_3_2_1 under the gp9_ prefix; the infrared tiles are
        // not copied.
        File folder = served.newFolder("gigapixel");
        for (File tile : new File("stubs/content/gigapixel").listFiles()) {
            if (tile.getName().startsWith("gp1_") && !tile.getName().equals("gp1_3_2_1.jpg")) {
                Files.copy(tile.toPath(), new File(folder, tile.getName().replace("gp1_", "gp9_")).toPath());
            }
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(home.getDatabasePath(DBHelper.getDBName(home)).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Points every gigapixel row at the gp9_ pattern, so the board requests the copies, one of
        // which is absent.
        db.execSQL("UPDATE tbgigapixel SET cPatronImagenes = 'gp9_'");
        db.close();

        Activity ficha = WorkSheetTest.openWork(host, home, "Ornamental tapestry");

        Map<String, Bitmap> tiles = drawnTiles(ficha.findViewById(R.id.ctrlGigapixelBoardView));
        // The missing tile's neighbours in the same column are still drawn.
        assertTrue(tiles.containsKey("3_2_0"));
        assertFalse(tiles.containsKey("3_2_1"));
        assertTrue(tiles.containsKey("3_2_2"));
        // The modes button still shows, so the sheet keeps working after the failed tile.
        assertTrue(WorkSheetTest.shown(ficha, R.id.ibModes));
    }

    private static Bitmap tile(String name) throws IOException {
        // Decoded from the file's bytes, ready for a sameAs comparison with a drawn tile.
        byte[] bytes = Files.readAllBytes(new File("stubs/content/gigapixel", name).toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * The tiles that the board draws, by "level_x_y": the presenter draws a tile of level L at
     * 1/2^L of its size, at its 256-pixel grid place.
     */
    private static Map<String, Bitmap> drawnTiles(View board) {
        Map<String, Bitmap> tiles = new HashMap<>();
        board.draw(new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
                float[] values = new float[9];
                matrix.getValues(values);
                float scale = values[Matrix.MSCALE_X];
                // For example, a tile drawn at scale 0.125 with translation (128, 96) gives
                // log2(8) = 3, 128 / 0.125 / 256 = 4 and 96 / 0.125 / 256 = 3, so the key "3_4_3";
                // Math.round absorbs float error.
                tiles.put(Math.round(Math.log(1 / scale) / Math.log(2)) + "_" + Math.round(values[Matrix.MTRANS_X] / scale / 256)
                        + "_" + Math.round(values[Matrix.MTRANS_Y] / scale / 256), bitmap);
            }
        });
        return tiles;
    }
}

package com.jallelia.visorlibrary.beans;

import android.graphics.PointF;
import android.graphics.RectF;

import com.jallelia.visorlibrary.util.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Tile pyramid and visible-tile range of a gigapixel of 550 x 400 in 128-pixel tiles,
 * levels 0 to 3.
 */
@RunWith(RobolectricTestRunner.class)
public class GigapixelDataTest {

    private final GigapixelData data = new GigapixelData(new Size(550, 400), 128, null);

    @Test
    public void pyramidRoundsPartialTilesUp() {
        assertEquals(3, data.lastLevel());
        assertEquals(3, GigapixelData.lastLevel(new Size(550, 400), 128));
        // exactly 4 tiles wide: 2 levels above level 0, not 3
        assertEquals(2, new GigapixelData(new Size(512, 256), 128, null).lastLevel());

        Size level2 = data.sizeForLevel(2);
        assertEquals(275f, level2.getWidth(), 0f);
        assertEquals(200f, level2.getHeight(), 0f);
        Dimension top = data.imagesForLevel(3);
        assertEquals(5, top.getX());
        assertEquals(4, top.getY());
        Dimension level1 = data.imagesForLevel(1);
        assertEquals(2, level1.getX());
        assertEquals(1, level1.getY());
    }

    @Test
    public void levelFollowsScaleAndIsClamped() {
        Mode normal = new Mode(null, null);
        assertEquals(0, data.levelScale(1f, normal));
        assertEquals(2, data.levelScale(5f, normal));
        // the midpoint between 2^2 and 2^3 goes up
        assertEquals(3, data.levelScale(6f, normal));
        // zoomed past the top: the image's last level, or the mode's own one
        assertEquals(3, data.levelScale(100f, normal));
        assertEquals(2, data.levelScale(100f, new Mode(null, 2)));

        // density 3 is the 4x bucket: 2^(3 + 2)
        assertEquals(32f, GigapixelData.getMaxScale(new Mode(null, 3), Helper.getScaleDevice(3f)), 0f);
    }

    @Test
    public void visibleTilesOfEachPosition() {
        // At scale 8 a level-3 tile is 128 pixels on screen; the control is 300 x 200 at (50, 100).
        RectF rect = new RectF(50, 100, 350, 300);
        // Picture above and left of the control, a column starting on its left edge, running past
        // the last column.
        assertArrayEquals(new int[]{3, 1, 4, 3}, tiles(3, rect, 50 - 384, 100 - 200));
        // Picture inside the control.
        assertArrayEquals(new int[]{0, 0, 2, 1}, tiles(3, rect, 50 + 20, 100 + 30));
        // Right of the left edge, above the top.
        assertArrayEquals(new int[]{0, 2, 2, 3}, tiles(3, rect, 50 + 10, 100 - 300));
        // Left of the left edge, below the top, on level 2 where a tile is 256 pixels.
        assertArrayEquals(new int[]{0, 0, 1, 0}, tiles(2, rect, 50 - 200, 100 + 50));
        // On the left edge below the top, or on the top edge right of the left one (a picture
        // letterboxed or dragged to its edge).
        assertArrayEquals(new int[]{0, 0, 2, 1}, tiles(3, rect, 50, 100 + 50));
        assertArrayEquals(new int[]{0, 0, 2, 1}, tiles(3, rect, 50 + 10, 100));
        // Dragged off the right side: nothing to fetch.
        assertNull(tiles(3, rect, 351, 100));
    }

    private int[] tiles(int level, RectF rect, float x, float y) {
        return Helper.getIndexToDownload(new IndexDownloadParameter(data, rect, level, 8f, new PointF(x, y)));
    }
}

/*
 * Checks the tapestry work's details storytelling from start to end. The thumbnails travel the
 * board, and a link inside a detail's text switches the board's mode back. A picture in another
 * detail's web page opens the full-screen viewer. The link is tapped at a pixel position computed
 * from the TextView's layout, and the page's picture is opened by calling the WebView's JavaScript
 * interface directly, since the shadow WebView runs no script.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallelia.visorlibrary.controls.GigapixelBoardView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

import cysator.jallelia.com.cysator.JobTest;
import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.activities.ViewerDetailActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.WorkSheetTest;
import stubs.Host;

/**
 * Work 2's storytelling "Details": the stag (with a picture) and the mended border (infrared
 * layer, with a link back to the normal picture).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailsAndTravellingsTest extends JobTest {

    @Test
    public void movingThroughTheDetailsTravelsTheirLinkChangesTheModeAndThePictureOpensFullScreen() throws Exception {
        Activity ficha = WorkSheetTest.openWork(host, home, "Ornamental tapestry");
        GigapixelBoardView board = ficha.findViewById(R.id.ctrlGigapixelBoardView);
        host.click(ficha.findViewById(R.id.ibDetails));
        // Tag 2 picks the details storytelling; both pages' counters and titles must be present in
        // the sheet.
        host.click(ShadowDialog.getLatestDialog().findViewById(R.id.llMain).findViewWithTag(2));
        assertTrue(Host.texts(ficha).containsAll(Arrays.asList("1 of 2", "The stag", "2 of 2", "Mended border")));

        // A copy keeps the matrix at the stag fixed for the comparison after the next travel.
        Matrix atTheStag = new Matrix(board.getCurrentMatrix());
        RecyclerView thumbnails = ficha.findViewById(R.id.rvDetalles);
        // The second thumbnail, the mended border, travels the board and switches it to the
        // infrared layer.
        host.click(thumbnails.getChildAt(1).findViewById(R.id.ivDetalle));
        assertNotEquals(atTheStag, board.getCurrentMatrix());
        assertTrue(board.getMode().getUrl().getUrl().endsWith("/gp1ir_"));

        ViewPager pages = ficha.findViewById(R.id.vpDetalle);
        TextView text = pages.getChildAt(1).findViewById(R.id.tvTexto);
        // The first URLSpan of the second page's text is the link back to the normal picture.
        URLSpan link = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class)[0];
        Layout layout = text.getLayout();
        // One character into the span, so the touch lands inside the link and not on its left
        // edge.
        int offset = ((Spanned) text.getText()).getSpanStart(link) + 1;
        float x = text.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset);
        // One pixel above the baseline keeps the touch on the link's line; the total paddings turn
        // layout coordinates into view coordinates.
        float y = text.getTotalPaddingTop() + layout.getLineBaseline(layout.getLineForOffset(offset)) - 1;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same spot and time make a tap on the link; settle lets the mode
        // change run.
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        host.settle();
        assertTrue(board.getMode().getUrl().getUrl().endsWith("/gp1_"));

        WebView stag = pages.getChildAt(0).findViewById(R.id.webView);
        // The first page's HTML must hold the small picture with an onClick that calls
        // Android.openViewer.
        assertTrue(shadowOf(stag).getLastLoadDataWithBaseURL().data.contains("detalle1_mini_s.jpg' width='50' height='50' onClick='javascript:Android.openViewer();'"));
        Object android = shadowOf(stag).getJavascriptInterface("Android");
        // Reflection calls openViewer on the object registered under the name Android, as the
        // page's script would.
        android.getClass().getMethod("openViewer").invoke(android);
        Activity viewer = host.settle();
        assertEquals(ViewerDetailActivity.class, viewer.getClass());
        Bitmap shown = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.ctrlImageBoardView)).getDrawable()).getBitmap();
        try (InputStream in = new FileInputStream("stubs/content/img/detalle1_grande.jpg")) {
            // sameAs compares size, configuration and every pixel with the large picture decoded
            // from its file.
            assertTrue(shown.sameAs(BitmapFactory.decodeStream(in)));
        }
    }
}

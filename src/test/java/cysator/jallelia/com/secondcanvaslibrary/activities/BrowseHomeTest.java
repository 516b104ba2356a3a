/*
 * Browses Home as a user would. It checks which categories and works show and that Collection
 * cells are half the screen wide. It then uses the see-all control of Highlights, and waits for
 * the carousel to page on its own before opening its item, whose link leaves the app.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import cysator.jallelia.com.cysator.JobTest;
import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.adapters.HomeDestacadosAdapter;
import stubs.Host;

public class BrowseHomeTest extends JobTest {

    @Test
    public void categoriesShowTheirWorksSeeAllLoadsTheRestAndTheCarouselOpensItsItem() {
        List<String> texts = Host.texts(home);
        // Both rows render their works; the Highlights row still offers its see-all label.
        assertTrue(texts.containsAll(Arrays.asList("HIGHLIGHTS", "ART NOUVEAU VASE", "ORNAMENTAL TAPESTRY", "SILVER JUG",
                "SEE ALL 1 WORKS", "COLLECTION", "INLAID CABINET", "GILDED CLOCK")));
        // The work that see-all brings in is absent at first.
        assertFalse(texts.contains("VIRTUAL EXHIBITION"));
        // neither the past exhibition's category nor the hidden work is shown
        assertFalse(texts.contains("PAST EXHIBITION") || texts.contains("TREASURY CHALICE"));

        // on a phone, the Collection's works stand in two columns, each half the screen wide
        RecyclerView collection = ((RecyclerView) home.findViewById(R.id.rvCategorias)).getChildAt(1).findViewById(R.id.rvObras);
        // Integer division: on an odd width, for example 1081 pixels, each cell is 540 wide.
        assertEquals(home.getResources().getDisplayMetrics().widthPixels / 2,
                collection.getChildAt(0).findViewById(R.id.flDestacado).getLayoutParams().width);

        RecyclerView highlights = ((RecyclerView) home.findViewById(R.id.rvCategorias)).getChildAt(0).findViewById(R.id.rvObras);
        // The third child of the Highlights row carries the see-all control flVerMas, which this
        // clicks.
        host.click(highlights.getChildAt(2).findViewById(R.id.flVerMas));
        texts = Host.texts(home);
        // After the click the extra work shows and the see-all label is gone.
        assertTrue(texts.contains("VIRTUAL EXHIBITION"));
        assertFalse(texts.contains("SEE ALL 1 WORKS"));

        ViewPager pager = home.findViewById(R.id.vpDestacados);
        TextView title = home.findViewById(R.id.fragment_destacados_container).findViewById(R.id.tvTitulo);
        // The title must change to this page's without any swipe.
        watchUntil(title, "PLAN YOUR VISIT");
        // Clicks the view of the page the pager currently shows.
        host.click(((HomeDestacadosAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem()).getView());
        // host.outside collects intents that leave the app; the first must be a VIEW of the museum
        // page on the local content server.
        Intent link = host.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1:8790/web/museo.html", link.getDataString());
    }

    /** The user watches the carousel page on by itself, the screen drawing a frame each 16 ms. */
    private void watchUntil(TextView title, String text) {
        View screen = home.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // The loop stops once the title matches, or after 20000 ms in 16 ms steps, which is at
        // most 1250 frames; then the assertion below fails.
        for (int time = 0; time < 20000 && !title.getText().toString().equals(text); time += 16) {
            // Each pass advances the main looper 16 ms and draws the whole window once into the
            // off-screen bitmap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
        assertEquals(text, title.getText().toString());
    }
}

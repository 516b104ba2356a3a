/*
 * Exercises a work sheet's info panel: its texts, the location map it opens and the related-works
 * list. It also covers the links, videos and sign-language guide sections and the pull-down that
 * closes the panel. Intents sent to other apps are read from host.outside in the order they were
 * sent. The second test has Robolectric require an activity for each intent, so a link nothing can
 * open must leave both the panel and that list untouched.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cysator.jallelia.com.cysator.JobTest;
import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.activities.LocalizacionFichaActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.WorkSheetTest;
import cysator.jallelia.com.secondcanvaslibrary.beans.MapIcon;
import stubs.Host;

public class InfoPanelTest extends JobTest {

    @Test
    public void infoPanelShowsTheWorksMapPinItsRelatedWorkAndItsLinksAndBouncesClosed() {
        Activity ficha = WorkSheetTest.openWork(host, home, "Art Nouveau vase");
        host.click(ficha.findViewById(R.id.ibInfo));
        assertTrue(Host.texts(ficha).containsAll(Arrays.asList("Art Nouveau vase", "Hand-painted porcelain vase with a floral pattern.", "OTHER WORKS", "Ornamental tapestry")));

        Activity map = host.click(ficha.findViewById(R.id.tvUbicacion));
        assertEquals(LocalizacionFichaActivity.class, map.getClass());
        ViewGroup icons = map.findViewById(R.id.rlIcons);
        List<Integer> highlighted = new ArrayList<>();
        for (int i = 0; i < icons.getChildCount(); i++) {
            ImageView icon = (ImageView) icons.getChildAt(i);
            // An icon counts as highlighted when its drawable was created from the active pin
            // resource; its tag's MapIcon gives the code.
            if (shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ubicacion_active) {
                highlighted.add(((MapIcon) icon.getTag()).getnCodigo());
            }
        }
        // Exactly one pin, the one with code 1, must be highlighted.
        assertEquals(Collections.singletonList(1), highlighted);
        host.click(map.findViewById(R.id.ivClose));

        RecyclerView relacionados = ficha.findViewById(R.id.ctrlRelacionados).findViewById(R.id.rvRelacionados);
        // The second related row opens the tapestry's sheet; back returns to the vase.
        Activity related = host.click(relacionados.getChildAt(1).findViewById(R.id.rlRelacionado));
        assertEquals("Ornamental tapestry", ((TextView) related.findViewById(R.id.tvObra)).getText().toString());
        host.back();

        // Each pair is a section and the item inside it; the header click comes first, to expand
        // the section.
        int[][] sections = {{R.id.ctrlLinks, R.id.tvLink}, {R.id.ctrlVideos, R.id.ivVideo}, {R.id.ctrlSignoGuias, R.id.ivSignoGuia}};
        for (int[] section : sections) {
            View control = ficha.findViewById(section[0]);
            host.click(control.findViewById(R.id.rlCabecera));
            host.click(control.findViewById(section[1]));
        }
        // The three intents, in send order, carry n = 1, 3 and 5, one per section.
        assertEquals(Arrays.asList("1", "3", "5"), Arrays.asList(host.outside.get(0).getData().getQueryParameter("n"),
                host.outside.get(1).getData().getQueryParameter("n"), host.outside.get(2).getData().getQueryParameter("n")));

        // a pull down past the panel's top bounces it closed
        View panel = ficha.findViewById(R.id.svMain);
        long now = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        // Fifteen moves in 40-pixel steps, from 340 to 900, drag 600 pixels down from the touch at
        // 300.
        for (int y = 340; y <= 900; y += 40) {
            panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 900, 0));
        // Settle lets the closing run, so the panel's "OTHER WORKS" heading is gone.
        host.settle();
        assertFalse(Host.texts(ficha).contains("OTHER WORKS"));
    }

    @Test
    public void aLinkNoAppCanOpenLeavesThePanelOpen() {
        Activity ficha = WorkSheetTest.openWork(host, home, "Art Nouveau vase");
        host.click(ficha.findViewById(R.id.ibInfo));
        // With activity checking on, startActivity throws when no activity resolves the intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        View links = ficha.findViewById(R.id.ctrlLinks);
        host.click(links.findViewById(R.id.rlCabecera));
        // The click returns the same sheet, so nothing new was started.
        assertEquals(ficha, host.click(links.findViewById(R.id.tvLink)));
        assertTrue(Host.texts(ficha).containsAll(Arrays.asList("OTHER WORKS", "History of the workshop")));
        assertTrue(host.outside.isEmpty());
    }
}

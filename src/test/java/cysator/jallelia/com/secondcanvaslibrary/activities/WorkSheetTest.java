/*
 * Checks that a work picked on Home opens its sheet with the image viewer and button bar
 * fragments, the info and audio buttons and its title, and that back returns Home and finishes the
 * sheet. openWork is shared with the other tests. It scans every category row and every item in
 * it, scrolling each into view so its holder exists, and taps the matching item. shown is a
 * visibility check that returns false for an absent view.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

import cysator.jallelia.com.cysator.JobTest;
import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.fragments.FichaBotoneraFragment;
import cysator.jallelia.com.secondcanvaslibrary.fragments.VisorImagenFragment;
import stubs.Host;

public class WorkSheetTest extends JobTest {

    @Test
    public void aWorkInACategoryRowOpensItsSheetAndBackReturnsHome() {
        Activity ficha = openWork(host, home, "Art Nouveau vase");

        assertEquals(FichaActivity.class, ficha.getClass());
        assertTrue(ficha.getFragmentManager().findFragmentById(R.id.flVisor) instanceof VisorImagenFragment);
        assertTrue(ficha.getFragmentManager().findFragmentById(R.id.flButtons) instanceof FichaBotoneraFragment);
        assertTrue(ficha.findViewById(R.id.ibInfo).isShown());
        assertTrue(ficha.findViewById(R.id.ibAudio).isShown());
        assertEquals("Art Nouveau vase", ((TextView) ficha.findViewById(R.id.tvObra)).getText().toString());

        assertSame(home, host.back());
        assertTrue(ficha.isFinishing());
    }

    /**
     * Scrolls Home's category rows to the work with the given title (tapping "see all" where it
     * shows), taps it and waits for the sheet's button bar.
     */
    public static Activity openWork(Host host, Activity home, String title) {
        RecyclerView categorias = home.findViewById(R.id.rvCategorias);
        for (int c = 0; c < categorias.getAdapter().getItemCount(); c++) {
            categorias.scrollToPosition(c);
            // Scrolling does not lay out at once; idling the main looper for 100 ms lets the row
            // bind, so findViewHolderForAdapterPosition has a holder to return.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView obras = categorias.findViewHolderForAdapterPosition(c).itemView.findViewById(R.id.rvObras);
            for (int p = 0; p < obras.getAdapter().getItemCount(); p++) {
                obras.scrollToPosition(p);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                View item = obras.findViewHolderForAdapterPosition(p).itemView;
                // Titles are compared ignoring case because rows may show them in capitals, as the
                // favourites row does.
                if (title.equalsIgnoreCase(((TextView) item.findViewById(R.id.tvTitulo)).getText().toString())) {
                    Activity ficha = host.click(item.findViewById(R.id.flDestacado));
                    // Waits up to 10 settles for the sheet's info button. A click that lands on
                    // another screen, such as the purchase screen, is returned without waiting.
                    for (int i = 0; i < 10 && ficha instanceof FichaActivity && !shown(ficha, R.id.ibInfo); i++) {
                        host.settle();
                    }
                    return ficha;
                }
                // A showing "see more" control is tapped so the row's further works can be
                // scanned; the item count is reread on every pass of the loop.
                if (item.findViewById(R.id.flVerMas).isShown()) {
                    host.click(item.findViewById(R.id.flVerMas));
                }
            }
        }
        throw new AssertionError(title + " is not on Home");
    }

    /**
     * Returns false instead of failing when the view is not in the layout yet.
     */
    public static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }
}

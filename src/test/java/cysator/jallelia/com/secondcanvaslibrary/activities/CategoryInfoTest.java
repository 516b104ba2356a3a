/*
 * Opens the information screen of Home's second category row. It checks that the screen shows the
 * category title in capitals with its description, and that the close control returns Home and
 * destroys the screen.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import java.util.Arrays;

import cysator.jallelia.com.cysator.JobTest;
import cysator.jallelia.com.secondcanvaslibrary.R;
import stubs.Host;

public class CategoryInfoTest extends JobTest {

    @Test
    public void infoOfACategoryShowsItsDescriptionUntilClosed() {
        RecyclerView categorias = home.findViewById(R.id.rvCategorias);
        // Child 1 is the second row as laid out, which the sample data fills with the collection
        // category.
        Activity info = host.click(categorias.getChildAt(1).findViewById(R.id.ivInfo));
        assertEquals(InfoActivity.class, info.getClass());
        assertTrue(Host.texts(info).containsAll(Arrays.asList("COLLECTION", "Furniture, clocks and vessels.")));

        assertEquals(home, host.click(info.findViewById(R.id.ivClose)));
        assertTrue(info.isDestroyed());
    }
}

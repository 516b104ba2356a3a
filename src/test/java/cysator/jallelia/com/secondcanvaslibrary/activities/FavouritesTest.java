/*
 * Follows one work through both ways of dropping a favourite. Marking it on its sheet makes Home's
 * favourites row appear with that work and stores its code. Unmarking it from that row hides the
 * row and clears the stored code. Marking and unmarking again on the sheet leaves both the row and
 * the store empty.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import cysator.jallelia.com.cysator.JobTest;
import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.favoritos.FavoritosHelperDB;

public class FavouritesTest extends JobTest {

    @Test
    public void aWorkMarkedOnItsSheetShowsInHomesFavouritesRowUntilRemovedThereOrOnTheSheet() {
        Activity ficha = WorkSheetTest.openWork(host, home, "Art Nouveau vase");
        host.click(ficha.findViewById(R.id.ibFavorito));
        assertTrue(ficha.findViewById(R.id.ibFavorito).isSelected());
        assertEquals(home, host.back());

        RecyclerView favoritos = home.findViewById(R.id.rvFavoritos);
        assertTrue(favoritos.isShown());
        View row = favoritos.getChildAt(0);
        // The title is upper-cased before comparing, so the check holds whether the text or the
        // layout applies the capitals.
        assertEquals("MY FAVOURITES", ((TextView) row.findViewById(R.id.tvTitulo)).getText().toString().toUpperCase());
        View obra = ((RecyclerView) row.findViewById(R.id.rvObras)).getChildAt(0);
        assertEquals("ART NOUVEAU VASE", ((TextView) obra.findViewById(R.id.tvTitulo)).getText().toString());
        // "1" is the vase's code in the sample data, the same code the later isFavorito checks ask
        // about.
        assertArrayEquals(new String[]{"1"}, FavoritosHelperDB.getFavoritos(home));

        host.click(obra.findViewById(R.id.ivFavorito));
        assertFalse(favoritos.isShown());
        assertFalse(FavoritosHelperDB.isFavorito(home, "1"));

        ficha = WorkSheetTest.openWork(host, home, "Art Nouveau vase");
        host.click(ficha.findViewById(R.id.ibFavorito));
        // Two taps toggle the mark on and off again, so nothing must survive once the sheet
        // closes.
        host.click(ficha.findViewById(R.id.ibFavorito));
        assertFalse(ficha.findViewById(R.id.ibFavorito).isSelected());
        host.back();
        assertFalse(favoritos.isShown());
        assertFalse(FavoritosHelperDB.isFavorito(home, "1"));
    }
}

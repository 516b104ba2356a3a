/*
 * Drives Home through a category row to a work that needs a purchase. It checks that tapping the
 * work lands on the purchase screen, reached through the work's sheet. There the store reports in
 * a dialog that it is unavailable, and no purchase fragment is attached. Confirming the dialog
 * returns Home with nothing recorded as bought.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cysator.jallelia.com.cysator.JobTest;
import cysator.jallelia.com.cysator.Lists;
import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.compras.ComprasHelperDB;

public class BuyItemTest extends JobTest {

    @Test
    public void lockedWorkOpensThePurchaseScreenWhichFindsTheStoreUnavailable() {
        RecyclerView obras = Lists.row(home.findViewById(R.id.rvCategorias), "Collection").findViewById(R.id.rvObras);
        host.click(Lists.row(obras, "Inlaid cabinet").findViewById(R.id.flVerMas));
        View reloj = Lists.row(obras, "Gilded clock");
        // The purchase badge must be showing on the clock, marking it as a work locked behind a
        // purchase.
        assertTrue(reloj.findViewById(R.id.ivComprable).isShown());

        Activity compras = host.click(reloj.findViewById(R.id.flDestacado));
        assertEquals(ComprasActivity.class, compras.getClass());
        // The activity reached just before the purchase screen must be the work's sheet, so the
        // tap passes through the sheet on its way to the store.
        assertEquals(FichaActivity.class, host.reached.get(host.reached.size() - 2).getClass());
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Purchases are not available on this device.", shadowOf(aviso).getMessage());
        assertNull(compras.getFragmentManager().findFragmentByTag("comprasFragment"));

        assertEquals(home, host.click(aviso.getButton(AlertDialog.BUTTON_POSITIVE)));
        // An empty list of bought products shows that leaving through the dialog stores no
        // purchase.
        assertEquals(0, ComprasHelperDB.getProductosComprados(home).length);
    }
}

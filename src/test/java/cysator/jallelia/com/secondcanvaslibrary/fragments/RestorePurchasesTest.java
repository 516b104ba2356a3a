/*
 * Checks restoring purchases from home when the store reports it cannot be used. An alert explains
 * this, and its button leaves home in front. The product stored beforehand remains in the
 * purchases table.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cysator.jallelia.com.cysator.JobTest;
import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.compras.ComprasHelperDB;

public class RestorePurchasesTest extends JobTest {

    @Test
    public void restoreFindsTheStoreUnavailableAndKeepsWhatWasBought() {
        // Bought earlier: the store's stand-in answers unpaid, so the test stores the purchase.
        ComprasHelperDB.addProductoComprado(home, "obra_6");
        // The store here answers that purchases are unavailable, which raises the alert read
        // below.
        host.click(home.findViewById(R.id.ibRestaurarCompras));

        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Purchases are not available on this device.", shadowOf(aviso).getMessage());
        // The positive button leaves home in front and dismisses the alert.
        assertEquals(home, host.click(aviso.getButton(AlertDialog.BUTTON_POSITIVE)));
        assertFalse(aviso.isShowing());
        // The stored list still holds exactly obra_6, so the failed restore removes nothing.
        assertArrayEquals(new String[]{"obra_6"}, ComprasHelperDB.getProductosComprados(home));
    }
}

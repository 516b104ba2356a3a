package cysator.jallelia.com.secondcanvaslibrary.db;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cysator.jallelia.com.secondcanvaslibrary.beans.ReturnSubItems;
import cysator.jallelia.com.secondcanvaslibrary.beans.SubItem;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones.EsquemaCategoria;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.compras.ComprasHelperDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The purchase lock of the sample data: work 6 is held by the purchases obra_6 and pack_kincstar
 * and stays locked until one of them is stored as bought; hidden work 7 is listed only once its pack
 * is bought, and category 3, whose window has passed, not at all.
 */
@RunWith(RobolectricTestRunner.class)
public class ObraComprableTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void lockedWorkOpensWhenOneOfItsPurchasesIsBought() {
        ReturnSubItems coleccion = DBHelper.getSubItemsCategorias(ctx, 2, EsquemaCategoria.Columnas, false, 1);
        assertEquals(2, coleccion.getnFilasTotales());
        assertEquals(1, coleccion.getSubitems().size());
        SubItem armario = coleccion.getSubitems().get(0);
        assertEquals("Inlaid cabinet", armario.getTitulo());
        assertEquals("Péter Szabó", armario.getSubTitulo());
        assertEquals("http://127.0.0.1:8790/img/obra5_col_s.jpg", armario.getUrl());
        assertFalse(armario.isComprable());
        assertFalse(DBHelper.isObraComprable(ctx, 5));

        assertTrue(DBHelper.isObraComprable(ctx, 6));
        // Another product, with a quote in its code, neither opens the work nor breaks the queries.
        ComprasHelperDB.addProductoComprado(ctx, "other'product");
        assertTrue(DBHelper.isObraComprable(ctx, 6));
        ComprasHelperDB.addProductoComprado(ctx, "pack_kincstar");
        assertFalse(DBHelper.isObraComprable(ctx, 6));

        // The list still shows the work, marked as one that has purchases, and now the hidden one.
        coleccion = DBHelper.getSubItemsCategorias(ctx, 2, EsquemaCategoria.Columnas, false, null);
        SubItem reloj = coleccion.getSubitems().get(1);
        assertEquals(6, reloj.getIdObra());
        assertTrue(reloj.isComprable());
        assertEquals(3, coleccion.getSubitems().size());
        assertEquals("Treasury chalice", coleccion.getSubitems().get(2).getTitulo());
    }
}

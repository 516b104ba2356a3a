/*
 * Reads the sample content database through DBHelper and its query helpers the same way the app's
 * screens do. It checks the menu titles and kinds, the museum row mapped to a Museo, and the
 * highlight rows mapped one by one to Destacado beans. A second test sets the device language to
 * German and expects the Hungarian database and titles.
 */
package cysator.jallelia.com.secondcanvaslibrary.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.beans.Destacado;
import cysator.jallelia.com.secondcanvaslibrary.beans.MenuItem;
import cysator.jallelia.com.secondcanvaslibrary.beans.Museo;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.DestacadosDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.MuseoDBHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The content database that the app copies on start (src/main/sql), read into the beans the
 * screens show, the way the menu, the museum page and the home carousel read it.
 */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void screensReadTheContentDatabase() throws Exception {
        // The default test locale is English, so the English file is chosen.
        assertEquals("2ndcanvas_en.sqlite", DBHelper.getDBName(ctx));
        assertEquals("[Artworks, The museum, Maps, About, Offline use]", titulos(DBHelper.getMenuItems(ctx)));
        // Position 3 is "About", whose kind is the info-about menu item.
        assertEquals(Enumeraciones.MenuItems.InfoAbout, DBHelper.getMenuItems(ctx).get(3).getnCodTipo());

        // A DBHelper over the chosen file gives a raw database, so the helpers' query strings run
        // exactly as the screens run them.
        SQLiteDatabase db = new DBHelper(ctx, DBHelper.getDBName(ctx)).getReadableDatabase();
        Museo museo = DBHelper.getMuseoObj(db.rawQuery(MuseoDBHelper.getQuery(), null));
        assertEquals("Budapest", museo.getcCiudad());
        assertEquals("47.4875", museo.getnLatitud());
        assertEquals("http://127.0.0.1:8790/web/museo.html", museo.getcWebsite());

        Cursor cursor = db.rawQuery(DestacadosDBHelper.getQuery(), null);
        List<Destacado> destacados = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Every cursor row is mapped in query order, so list positions match row order.
            destacados.add(DBHelper.getDestacadoObj(cursor, ctx, false));
        }
        // Cursor and database are closed before the asserts, so a failing assert does not leave
        // them open.
        cursor.close();
        db.close();
        assertEquals(3, destacados.size());
        Destacado obra = destacados.get(0);
        assertEquals("The tapestry in infrared", obra.getcTitulo());
        assertEquals("A gigapixel picture", obra.getcSubtitulo());
        // The code is held as a string in this bean, so work 2 compares as "2".
        assertEquals("2", obra.getnCodigo());
        assertEquals("http://127.0.0.1:8790/img/destacado1_s.jpg", obra.getcURLMobile());
        assertFalse(obra.isComprable());
        assertEquals("http://127.0.0.1:8790/web/museo.html", destacados.get(1).getcEnlace());
        // the pack's item is for sale
        assertEquals(Enumeraciones.TipoDestacado.Pack, destacados.get(2).getnCodTipo());
        assertTrue(destacados.get(2).isComprable());
    }

    @Test
    @Config(qualifiers = "de")
    public void unknownDeviceLanguageFallsBackToHungarian() {
        assertEquals("2ndcanvas_hu.sqlite", DBHelper.getDBName(ctx));
        assertEquals("Alkotások", DBHelper.getMenuItems(ctx).get(0).getcTitulo());
    }

    private static String titulos(List<MenuItem> items) {
        List<String> titulos = new ArrayList<>();
        for (MenuItem item : items) {
            titulos.add(item.getcTitulo());
        }
        return titulos.toString();
    }
}

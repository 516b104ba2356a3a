/*
 * Opens the maps screen from Home's menu and checks the icons laid over each floor plan. For each
 * floor it checks which kinds and works it carries, and that switching floors changes both the
 * plan and the icon layer. It checks that icon margins follow each work's position, and that
 * tapping a work's icon and then its data panel opens that work's sheet. The helpers read each
 * icon's MapIcon tag for its type and, for works, its code.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.jallelia.visorlibrary.controls.ImageBoardView;

import org.junit.Test;

import java.util.Arrays;
import java.util.TreeSet;

import cysator.jallelia.com.cysator.JobTest;
import cysator.jallelia.com.cysator.Lists;
import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.MapIcon;
import stubs.Host;

public class MapsTest extends JobTest {

    @Test
    public void mapsShowTheirIconsAndAWorksIconOpensTheWork() {
        Activity mapa = host.click(Lists.row(home.findViewById(R.id.rvItemsMenu), "Maps"));
        assertEquals(MapaActivity.class, mapa.getClass());
        ImageBoardView plano = mapa.findViewById(R.id.ctrlImageBoardView);
        ViewGroup iconos = mapa.findViewById(R.id.rlIcons);
        assertTrue(Host.texts(mapa).contains("GROUND FLOOR"));
        // The centre pixel of the ground-floor plan is kept so the first-floor plan can later be
        // shown to be a different picture.
        int plantaBaja = color(plano);
        assertEquals("[Artwork 1, Artwork 2, Artwork 6, CoffeeShop, Entrance, Toilets]", tipos(iconos));
        // work 6 is in two purchases, and still has one icon
        assertEquals(6, iconos.getChildCount());

        ((Spinner) mapa.findViewById(R.id.spnMapas)).setSelection(1);
        // The spinner change is applied asynchronously, so the host settles before the new floor's
        // name, plan and icons are checked.
        host.settle();
        assertTrue(Host.texts(mapa).contains("FIRST FLOOR"));
        assertNotEquals(plantaBaja, color(plano));
        assertEquals("[Artwork 3, Artwork 5, Elevator, Shop]", tipos(iconos));
        // Work 3 stands at 30 %, 50 % of the map, work 5 at 70 %, 35 %.
        View armario = icono(iconos, 5);
        RelativeLayout.LayoutParams sitioJarra = (RelativeLayout.LayoutParams) icono(iconos, 3).getLayoutParams();
        RelativeLayout.LayoutParams sitioArmario = (RelativeLayout.LayoutParams) armario.getLayoutParams();
        // Lying left of and below work 5, work 3 must have the smaller left margin and the larger
        // top margin.
        assertTrue(sitioJarra.leftMargin < sitioArmario.leftMargin && sitioJarra.topMargin > sitioArmario.topMargin);

        host.click(armario);
        assertTrue(Host.texts(mapa).containsAll(Arrays.asList("Inlaid cabinet", "First floor, room 4")));
        Activity ficha = host.click(mapa.findViewById(R.id.rlDatosMapa));
        assertEquals(FichaActivity.class, ficha.getClass());
        assertEquals(5, ficha.getIntent().getIntExtra(FichaActivity.PARAM_EXTRA_IDOBRA, -1));
    }

    /** The colour in the middle of the map's picture. */
    private static int color(ImageBoardView plano) {
        Bitmap imagen = ((BitmapDrawable) plano.getDrawable()).getBitmap();
        return imagen.getPixel(imagen.getWidth() / 2, imagen.getHeight() / 2);
    }

    /**
     * Builds a sorted set of icon kinds and appends the work code where one is set. For example,
     * an Artwork with code 3 gives "Artwork 3", and an Elevator with no code gives "Elevator".
     * Equal texts collapse into one entry, so the icon count is asserted separately.
     */
    private static String tipos(ViewGroup iconos) {
        TreeSet<String> tipos = new TreeSet<>();
        for (int i = 0; i < iconos.getChildCount(); i++) {
            MapIcon icono = (MapIcon) iconos.getChildAt(i).getTag();
            tipos.add(icono.getnTipo() + (icono.getnCodigo() == null ? "" : " " + icono.getnCodigo()));
        }
        return tipos.toString();
    }

    /**
     * Returns the first icon whose tag carries the given work code. It compares through
     * Integer.equals, so icons with a null code never match. It fails the test when no icon has
     * the code.
     */
    private static View icono(ViewGroup iconos, int obra) {
        for (int i = 0; i < iconos.getChildCount(); i++) {
            if (Integer.valueOf(obra).equals(((MapIcon) iconos.getChildAt(i).getTag()).getnCodigo())) {
                return iconos.getChildAt(i);
            }
        }
        throw new AssertionError("No icon for work " + obra);
    }
}

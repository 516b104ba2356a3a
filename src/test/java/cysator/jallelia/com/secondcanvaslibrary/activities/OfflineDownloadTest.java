/*
 * Covers the two ways offline content is downloaded. From a work's share list, the download
 * fetches that work's picture and audio into the permanent folder. From Home's menu, it fetches
 * the whole bundle and unpacks its entries there. A third test swaps the content server for an
 * empty one, so the bundle download fails with a connection error and leaves the folder empty.
 * permanente() gives the folder that all three tests inspect.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.zip.ZipFile;

import cysator.jallelia.com.cysator.JobTest;
import cysator.jallelia.com.cysator.Lists;
import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;
import stubs.ContentServer;
import stubs.Host;

public class OfflineDownloadTest extends JobTest {


    @Test
    public void offLineRowOfAWorksShareListDownloadsItsFiles() throws IOException {
        RecyclerView obras = Lists.row(home.findViewById(R.id.rvCategorias), "Highlights").findViewById(R.id.rvObras);
        Activity ficha = host.click(Lists.row(obras, "Art Nouveau vase").findViewById(R.id.flDestacado));
        Activity social = host.click(ficha.findViewById(R.id.ibCompartir));
        ListView lista = social.findViewById(R.id.listview);
        // Index 1 skips the screen's first text; the offline entry is the list's first row,
        // position 0, tapped next.
        assertEquals("OffLine", Host.texts(social).get(1));
        lista.performItemClick(lista.getChildAt(0), 0, 0);
        // settle returns the activity now on top, here the download screen that the offline row
        // starts.
        Activity descarga = host.settle();
        assertEquals(UpdateBundleFichaActivity.class, descarga.getClass());

        host.click(descarga.findViewById(R.id.rlProgresoImagen));
        assertEquals(Arrays.asList("100%", "Installed"), Host.texts(descarga));
        // The stored picture must equal, byte for byte, the file the server offers with the _s
        // suffix, though it is saved under the name without that suffix.
        assertArrayEquals(Files.readAllBytes(new File("stubs/content/img/obra1_col_s.jpg").toPath()),
                Files.readAllBytes(new File(permanente(), "obra1_col.jpg").toPath()));
        assertArrayEquals(Files.readAllBytes(new File("stubs/content/audio/minta.mp3").toPath()),
                Files.readAllBytes(new File(permanente(), "minta.mp3").toPath()));
    }

    @Test
    public void offLineMenuDownloadsTheBundleAndUnzipsItIntoThePermanentFolder() throws IOException {
        Activity descarga = host.click(Lists.row(home.findViewById(R.id.rvItemsMenu), "Offline use"));
        assertEquals(UpdateBundleGeneralActivity.class, descarga.getClass());

        host.click(descarga.findViewById(R.id.rlProgresoImagen));
        assertEquals(Arrays.asList("100%", "Installed"), Host.texts(descarga));
        File bundle = new File("stubs/content/bundle/offline_s.zip");
        TreeSet<String> nombres = new TreeSet<>();
        try (ZipFile zip = new ZipFile(bundle)) {
            zip.stream().forEach(entrada -> nombres.add(entrada.getName()));
        }
        // Comparing sets checks that every entry name was unpacked and that no other top-level
        // name landed in the folder.
        assertEquals(nombres, new TreeSet<>(Arrays.asList(permanente().list())));
    }

    @Test
    public void bundleMissingOnTheServerEndsInTheConnectionError() throws IOException {
        Activity descarga = host.click(Lists.row(home.findViewById(R.id.rvItemsMenu), "Offline use"));
        // The running server is stopped and a new one is started on the same port over a fresh
        // empty folder, so the app's address now answers with no bundle.
        Host.stop();
        ContentServer.start(Host.PORT, Files.createTempDirectory("sin-bundle").toFile());

        host.click(descarga.findViewById(R.id.rlProgresoImagen));
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Connection error. Please try again later.", shadowOf(aviso).getMessage());
        host.click(aviso.getButton(AlertDialog.BUTTON_POSITIVE));
        // After the error the screen returns to its starting state, with nothing downloaded.
        assertEquals(Arrays.asList("0%", "DOWNLOAD 0MB"), Host.texts(descarga));
        assertEquals(0, permanente().list().length);
    }

    /**
     * The folder that GestorRecursos gives for the flag false; the download tests read from it and
     * list it.
     */
    private File permanente() {
        return new File(GestorRecursos.getPathDir(home, false));
    }
}

/*
 * Checks that makeURLImagen and makeURLBundle insert a suffix before the extension, chosen by
 * tablet or phone and by density. It also checks that getFileNameFromURL strips the suffix again,
 * leaving the plain file name.
 */
package cysator.jallelia.com.secondcanvaslibrary.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cysator.jallelia.com.secondcanvaslibrary.R;

import static org.junit.Assert.assertEquals;

/**
 * The density suffix of image and bundle URLs, and the file name without it that the offline
 * copies are looked up by.
 */
@RunWith(RobolectricTestRunner.class)
public class HelperURLTest {

    private static final String IMAGEN = "http://127.0.0.1:8790/img/obra1_fila.jpg";

    @Test
    public void suffixFollowsDeviceAndDensity() {
        // hdpi and xxhdpi are the edges of the bands.
        String[][] casos = {
                {"hdpi", "_s"}, {"xhdpi", "_shr"}, {"xxhdpi", "_svhr"},
                {"sw600dp-hdpi", "_t"}, {"sw600dp-xhdpi", "_thr"}, {"sw600dp-xxhdpi", "_tvhr"}};
        for (String[] caso : casos) {
            // The qualifiers change the resources before the context reads them, so
            // R.bool.isTablet follows the sw600dp part of each case.
            RuntimeEnvironment.setQualifiers(caso[0]);
            Context ctx = RuntimeEnvironment.getApplication();
            boolean isTablet = ctx.getResources().getBoolean(R.bool.isTablet);

            String url = Helper.makeURLImagen(ctx, IMAGEN, isTablet);
            // For "sw600dp-xhdpi" the suffix is "_thr", giving obra1_fila_thr.jpg. The qualifier
            // is the message, so a failure names its case.
            assertEquals(caso[0], "http://127.0.0.1:8790/img/obra1_fila" + caso[1] + ".jpg", url);
            // Whichever suffix was added, the name comes back as obra1_fila.jpg.
            assertEquals(caso[0], "obra1_fila.jpg", Helper.getFileNameFromURL(ctx, isTablet, url, true));
            assertEquals(caso[0], "http://127.0.0.1:8790/bundle/offline" + caso[1] + ".zip",
                    Helper.makeURLBundle(ctx, "http://127.0.0.1:8790/bundle/offline.zip", isTablet));
        }
    }

    @Test
    public void fileNameOfOtherFilesKeepsItsName() {
        Context ctx = RuntimeEnvironment.getApplication();
        // A URL with no density suffix keeps its file name.
        assertEquals("museo.html", Helper.getFileNameFromURL(ctx, false, "http://127.0.0.1:8790/web/museo.html", true));
    }
}

/*
 * Checks sharing a work's picture with another app. Before each test a gallery activity is
 * registered for sent images, so the share list offers it next to the offline row. Choosing the
 * gallery sends an intent whose stream, read back through the content resolver, decodes to the
 * work's zoom image, and returning to the sheet removes the shared copy. The second test serves a
 * zoom file that is not an image and expects no intent and a return to the sheet.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import cysator.jallelia.com.cysator.JobTest;
import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;
import stubs.Host;

/**
 * Native graphics mode makes Bitmap decode real pixels, which sameAs needs to compare the received
 * picture with the file.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest extends JobTest {

    private static final ComponentName GALLERY = new ComponentName("org.example.gallery", "org.example.gallery.Share");
    private File folder;

    /**
     * Creates a fresh temporary folder and returns it as the only content folder, keeping it in
     * folder so a test can place files in it. A failure to create it is rethrown unchecked.
     */
    @Override
    protected File[] content() {
        try {
            folder = Files.createTempDirectory("content").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new File[]{folder};
    }

    /** Another app on the device that takes shared pictures. */
    @Before
    public void installGallery() throws Exception {
        // The package manager must know the gallery as an activity with a label, and that label is
        // the text the share list shows.
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(GALLERY).nonLocalizedLabel = "Gallery";
        IntentFilter images = new IntentFilter(Intent.ACTION_SEND, "image/*");
        // Without the default category the filter would not match implicit send intents.
        images.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(GALLERY, images);
    }

    @Test
    public void theSharedPictureReachesTheChosenAppThroughTheProviderAndIsDeletedOnReturn() throws Exception {
        Activity ficha = WorkSheetTest.openWork(host, home, "Art Nouveau vase");
        // Settles until the image viewer has a drawable, since sharing needs a loaded picture.
        while (((ImageView) ficha.findViewById(R.id.ctrlImageBoardView)).getDrawable() == null) {
            host.settle();
        }
        Activity social = host.click(ficha.findViewById(R.id.ibCompartir));
        assertEquals(SocialActivity.class, social.getClass());
        assertTrue(Host.texts(social).containsAll(Arrays.asList("OffLine", "Gallery")));

        ListView list = social.findViewById(R.id.listview);
        // Row 1 is the gallery, after the offline row at 0.
        list.performItemClick(list.getChildAt(1), 1, 1);
        host.settle();
        Intent sent = host.outside.get(0);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(GALLERY, sent.getComponent());
        Uri picture = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap received = BitmapFactory.decodeStream(home.getContentResolver().openInputStream(picture));
        try (InputStream in = new FileInputStream("stubs/content/img/obra1_zoom.jpg")) {
            assertTrue(received.sameAs(BitmapFactory.decodeStream(in)));
        }

        assertEquals(ficha, host.back());
        // The shared copy sits in the folder chosen by true and is named by the URI's last
        // segment. It must be gone once the sheet is back on top.
        assertFalse(new File(GestorRecursos.getPathFile(ficha, picture.getLastPathSegment(), true)).exists());
    }

    @Test
    public void aPictureThatNeverLoadedIsSentToNoAppAndTheListCloses() throws Exception {
        new File(folder, "img").mkdirs();
        // Text bytes saved under the zoom image's name make decoding fail, so the viewer never
        // gets a picture.
        Files.write(new File(folder, "img/obra1_zoom.jpg").toPath(), "Not a picture".getBytes());
        Activity ficha = WorkSheetTest.openWork(host, home, "Art Nouveau vase");
        ListView list = host.click(ficha.findViewById(R.id.ibCompartir)).findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(1), 1, 1);
        // With no picture to send, the share list closes itself and the sheet is on top again.
        assertEquals(ficha, host.settle());
        assertTrue(host.outside.isEmpty());
    }
}

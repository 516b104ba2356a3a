/*
 * Opens a work shown in the plain image viewer and checks that the board displays the work's zoom
 * image from the server, comparing its bitmap pixel by pixel with the file decoded from
 * stubs/content/img. Native graphics mode gives real bitmap decoding, so sameAs compares actual
 * pixels.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import cysator.jallelia.com.cysator.JobTest;
import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.activities.WorkSheetTest;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerTest extends JobTest {

    @Test
    public void thePlainViewerShowsTheWorksImageFromTheServer() throws IOException {
        Activity ficha = WorkSheetTest.openWork(host, home, "Inlaid cabinet");

        ImageView board = ficha.findViewById(R.id.ctrlImageBoardView);
        byte[] bytes = Files.readAllBytes(Paths.get("stubs/content/img/obra5_zoom.jpg"));
        Bitmap shown = ((BitmapDrawable) board.getDrawable()).getBitmap();
        // sameAs is true only when the dimensions, the configuration and every pixel match.
        assertTrue(shown.sameAs(BitmapFactory.decodeByteArray(bytes, 0, bytes.length)));
    }
}

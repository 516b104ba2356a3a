/*
 * Opens a work whose sheet is an external link and checks that the sheet's WebView was told to
 * load that page from the test server.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;

import cysator.jallelia.com.cysator.JobTest;
import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.activities.WorkSheetTest;

public class ExternalLinkTest extends JobTest {

    @Test
    public void anExternalLinkWorkShowsItsPageInTheSheet() {
        Activity ficha = WorkSheetTest.openWork(host, home, "Virtual exhibition");

        WebView page = ficha.findViewById(R.id.webview);
        // The expected URL writes the port as a literal rather than using Host.PORT, so the two
        // must be kept equal.
        assertEquals("http://127.0.0.1:8790/web/kiallitas.html", shadowOf(page).getLastLoadedUrl());
    }
}

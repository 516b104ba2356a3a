/*
 * Checks the home screen's toasts on connectivity broadcasts: no toast while the network stays the
 * same, "No internet connection" once it is lost, and "Connected to the internet" when it returns.
 */
package cysator.jallelia.com.secondcanvaslibrary.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cysator.jallelia.com.cysator.JobTest;

public class ConnectivityTest extends JobTest {

    @Test
    public void homeToastsWhenTheConnectionGoesAndWhenItComesBack() {
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        connectivityChanged(network);
        // The first broadcast reports the network that was already active, so nothing is toasted
        // yet.
        assertNull(ShadowToast.getLatestToast());

        connectivityChanged(null);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());

        connectivityChanged(network);
        assertEquals("Connected to the internet", ShadowToast.getTextOfLatestToast());
    }

    /** The device's connection changes and the system tells the apps. */
    private void connectivityChanged(NetworkInfo active) {
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the device reports having no connection.
        shadowOf(connectivity).setActiveNetworkInfo(active);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Settling lets the receiver run and post its toast before the caller reads it.
        host.settle();
    }
}

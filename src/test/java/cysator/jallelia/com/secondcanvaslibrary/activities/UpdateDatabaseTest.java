/*
 * Starts the app with update data that announces database version 4, then checks the update screen
 * shown first. When the served folders hold the database, it downloads to 100 % and Home then
 * shows the new title. When they do not, a connection error dialog appears and Home keeps the old
 * title. content() picks the served folders from the running test's name.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;

import cysator.jallelia.com.cysator.JobTest;
import cysator.jallelia.com.secondcanvaslibrary.R;
import stubs.Host;

public class UpdateDatabaseTest extends JobTest {

    /**
     * TestName gives content() the name of the test method being run.
     */
    @Rule
    public TestName test = new TestName();

    /** The update JSON offers version 4; the database itself is missing when the download is to fail. */
    @Override
    protected File[] content() {
        try {
            File version4 = new File("stubs/content/version4");
            // Methods whose names start with "failed" get only the version folder, so the database
            // file itself cannot be fetched.
            return test.getMethodName().startsWith("failed")
                    ? new File[]{version4} : new File[]{version4, new File(Host.buildDir(), "content")};
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void theNewDatabaseIsDownloadedAndHomeShowsItAfterClose() {
        // No tap is needed: the update screen is already on top when the test starts.
        Activity update = host.top();
        assertEquals(UpdateDBActivity.class, update.getClass());
        assertTrue(Host.texts(update).containsAll(Arrays.asList("Downloading new content…", "100%")));

        Activity home = host.click(update.findViewById(R.id.ivCerrar));
        assertEquals(HomeActivity.class, home.getClass());
        // The "(4)" comes from the downloaded database; the old one gives the bare name, as the
        // failing test shows.
        assertEquals("Sample Museum (4)", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void failedDownloadShowsTheErrorAndHomeKeepsTheOldDatabase() {
        Activity update = host.top();
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(update.getString(R.string.ErrorConexion), shadowOf(error).getMessage().toString());
        host.click(error.getButton(DialogInterface.BUTTON_POSITIVE));

        Activity home = host.click(update.findViewById(R.id.ivCerrar));
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals("Sample Museum", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
    }
}

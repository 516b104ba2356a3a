/*
 * Tests push messages from their arrival to the screen they open. receive broadcasts a push intent
 * shaped as the device delivers it and idles the looper so the receiver runs. It then starts
 * GcmMessageHandler by hand with the service intent that was recorded and returns the first posted
 * notification. Each test launches that notification's saved intent through the host. The extra
 * named by tipo picks the kind of push: the tests use "txt" with an id for a text, and "up" for a
 * database update.
 */
package cysator.jallelia.com.secondcanvaslibrary.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import cysator.jallelia.com.cysator.JobTest;
import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.activities.HomeActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.PushTextUpdateActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.PushUpdateActivity;
import stubs.ContentServer;
import stubs.Host;

public class PushTest extends JobTest {


    @Test
    public void textPushNotifiesAndItsTapShowsTheText() {
        Notification aviso = receive("txt", "1");
        assertEquals("Sample Museum", aviso.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Something new", aviso.extras.getString(Notification.EXTRA_TEXT));

        // The pending intent's saved Intent is started through the host, as a tap on the
        // notification would.
        Activity texto = host.start(shadowOf(aviso.contentIntent).getSavedIntent());
        assertEquals(PushTextUpdateActivity.class, texto.getClass());
        // The screen shows exactly these two texts, in this order.
        assertEquals(Arrays.asList("New in the collection", "See the tapestry in infrared."), Host.texts(texto));
        assertEquals(home, host.click(texto.findViewById(R.id.ivClose)));
    }

    @Test
    public void theTextThatArrivesAfterTheUserLeftShowsWhenHeComesBack() {
        Notification aviso = receive("txt", "1");
        // A paused executor holds the AsyncTask work, so the download can be made to finish only
        // after the screen has stopped.
        PausedExecutorService downloads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(downloads);
        ActivityController<PushTextUpdateActivity> texto = Robolectric.buildActivity(PushTextUpdateActivity.class,
                shadowOf(aviso.contentIntent).getSavedIntent()).setup();
        // the user leaves while the text downloads, and Android saves the screen's state
        texto.pause().saveInstanceState(new Bundle()).stop();
        // runAll completes the download while the activity is stopped; idling delivers its result
        // to the main thread.
        downloads.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        // The same instance restarts, and the text that arrived while it was stopped must now be
        // shown.
        texto.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("New in the collection", "See the tapestry in infrared."), Host.texts(texto.get()));
    }

    @Test
    public void updatePushDownloadsTheNewDatabaseAndGoesHome() throws IOException {
        Host.stop();
        // The server restarts on the same port with the version4 folder listed ahead of the
        // build's content and stubs/content.
        ContentServer.start(Host.PORT, new File("stubs/content/version4"), new File(Host.buildDir(), "content"), new File("stubs/content"));
        Notification aviso = receive("up", "1");

        Activity update = host.start(shadowOf(aviso.contentIntent).getSavedIntent());
        assertEquals(PushUpdateActivity.class, update.getClass());
        // The finished download shows 100%.
        assertEquals(Arrays.asList("Downloading new content…", "100%"), Host.texts(update));
        // Closing opens a new home built from the downloaded database, whose title carries "(4)".
        Activity nuevo = host.click(update.findViewById(R.id.ivCerrar));
        assertEquals(HomeActivity.class, nuevo.getClass());
        assertTrue(Host.texts(nuevo).contains("Sample Museum (4)"));
    }

    @Test
    public void textPushWhoseTextTheServerLacksClosesWithoutShowingIt() {
        // Id 9 has no text on the server, so the screen closes and home returns.
        Notification aviso = receive("txt", "9");

        assertEquals(home, host.start(shadowOf(aviso.contentIntent).getSavedIntent()));
        assertEquals(PushTextUpdateActivity.class, host.reached.get(host.reached.size() - 2).getClass());
    }

    /** The push as the device delivers it; the receiver hands it on to the service, which notifies. */
    private Notification receive(String tipo, String id) {
        Application app = RuntimeEnvironment.getApplication();
        // The action is the cloud messaging receive action, and the category is the app's package.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("title", "Sample Museum").putExtra("message", "Something new")
                .putExtra(tipo, id).putExtra("v", "4").putExtra("db", "http://127.0.0.1:8790/db"));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the service the receiver started; handleIntent runs the handler on
        // the test thread.
        Robolectric.buildIntentService(GcmMessageHandler.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        // The first notification is the one this push posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
    }
}

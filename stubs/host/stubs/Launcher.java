/*
 * The start of the app under its host here, Robolectric: starts the content server's stand-in, launches
 * the LAUNCHER activity on a device that allows what the app asks, follows each screen the app opens
 * and prints it (activity and visible texts), and saves a screenshot of the last one to
 * <build dir>/last-screen.png (drawn with Robolectric's native graphics). Run it with
 *     mvn test -Dtest=Launcher
 * and with -Dcontent=version4 the server offers the version-4 database: the update screen downloads
 * it, and the launcher taps its close button as a user would once the download is done.
 * The plain test run doesn't run it (its name is no test's name).
 */
package stubs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.activities.HomeActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.UpdateDBActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        boolean version4 = "version4".equals(System.getProperty("content"));
        Host host = version4
                ? Host.device(new File("stubs/content/version4"), new File(Host.buildDir(), "content"))
                : Host.device();
        Activity screen = host.printing().launch();
        if (screen instanceof UpdateDBActivity) {
            View close = screen.findViewById(R.id.ivCerrar);
            if (close.isShown()) {
                Host.print(screen);
                System.out.println("-- tap close");
                screen = host.click(close);
            }
        }
        System.out.println("-- settled:");
        Host.print(screen);
        File shot = new File(Host.buildDir(), "last-screen.png");
        Host.screenshot(screen, shot);
        System.out.println("-- screenshot: " + shot);
        assertEquals(HomeActivity.class, screen.getClass());
    }

    @After
    public void stop() {
        Host.stop();
    }
}

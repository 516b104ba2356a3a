package cysator.jallelia.com.cysator;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

import stubs.Host;

/**
 * A job as a user does it: the content server runs, the app starts from its launcher activity and
 * the test goes on from the screen it reaches (Home).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected Host host;
    protected Activity home;

    /** Folders the content server serves before stubs/content. */
    protected File[] content() {
        return new File[0];
    }

    @Before
    public void startApp() throws IOException {
        host = Host.device(content());
        home = host.launch();
    }

    @After
    public void endApp() {
        host.end();
        Host.stop();
    }
}

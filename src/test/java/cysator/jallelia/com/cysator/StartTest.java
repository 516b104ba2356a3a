/*
 * Checks that a cold start passes through the splash activity, then the update activity, and lands
 * on Home showing the sample content.
 */
package cysator.jallelia.com.cysator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cysator.jallelia.com.cysator.activities.SplashActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.HomeActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.UpdateDBActivity;
import stubs.Host;

public class StartTest extends JobTest {

    @Test
    public void startGoesThroughSplashAndUpdateToHomeWithTheSampleContent() {
        // host.reached holds the activities in the order the start opened them, so index 0 is the
        // splash and index 1 the update.
        assertEquals(SplashActivity.class, host.reached.get(0).getClass());
        assertEquals(UpdateDBActivity.class, host.reached.get(1).getClass());
        assertEquals(HomeActivity.class, home.getClass());
        assertTrue(Host.texts(home).containsAll(java.util.Arrays.asList("THE TAPESTRY IN INFRARED", "HIGHLIGHTS", "Sample Museum")));
    }
}

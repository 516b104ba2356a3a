/*
 * Drives the home screen's side menu: the About entry and a social icon. openMenu finds the
 * toolbar's navigation button by its content description, taps it and asserts that the drawer
 * opened, so each step starts from an open menu. The link passed to another app is read from
 * host.outside.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import java.util.ArrayList;

import cysator.jallelia.com.cysator.JobTest;
import cysator.jallelia.com.cysator.Lists;
import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.activities.AboutActivity;
import stubs.Host;

public class SideMenuTest extends JobTest {

    @Test
    public void aboutShowsTheAboutTextAndASocialIconSendsItsLinkToAnotherApp() {
        openMenu();
        // Lists.row finds the About row by its label.
        Activity about = host.click(Lists.row((RecyclerView) home.findViewById(R.id.rvItemsMenu), "About"));
        assertEquals(AboutActivity.class, about.getClass());
        // The message argument prints every text found if the check fails.
        assertTrue(Host.texts(about).toString(), Host.texts(about).contains("Sample Museum Sample content for trying the app. Pictures and sound: placeholders."));
        // Close returns to the same home.
        assertEquals(home, host.click(about.findViewById(R.id.ivClose)));

        openMenu();
        // The first child of the social row; the link it sends is checked below.
        View facebook = ((ViewGroup) home.findViewById(R.id.llSocial)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A down and an up at (10, 10), 50 ms apart, inside the icon make a tap; settle lets it
        // run.
        facebook.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        facebook.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        host.settle();
        // The first intent that left the app must be a view action carrying the social page's URL.
        Intent link = host.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1:8790/web/kozosseg.html?h=facebook", link.getDataString());
    }

    /** The user taps the toolbar's menu button. */
    private void openMenu() {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        ArrayList<View> found = new ArrayList<>();
        // The toolbar's navigation button is reached through its content description, which
        // findViewsWithText matches with this flag.
        toolbar.findViewsWithText(found, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        host.click(found.get(0));
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
    }
}

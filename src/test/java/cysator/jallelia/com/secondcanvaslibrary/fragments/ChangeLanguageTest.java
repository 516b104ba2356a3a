/*
 * Switches the app's language from the side menu's language dialog and checks where each choice
 * leads. language opens the drawer, taps the languages button and returns the clickable part of
 * the named row. The tests compare host.reached, the activities the host has moved through, before
 * and after the click.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import cysator.jallelia.com.cysator.JobTest;
import cysator.jallelia.com.cysator.Lists;
import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.activities.HomeActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.UpdateDBActivity;
import stubs.Host;

public class ChangeLanguageTest extends JobTest {

    @Test
    public void choosingTheOtherLanguageReopensHomeWithItsContent() {
        // Hungarian differs from the language in use, so the click runs the update screen and ends
        // on a new home; that update screen is the second-to-last entry of reached.
        Activity hungarian = host.click(language("Hungarian"));
        assertEquals(UpdateDBActivity.class, host.reached.get(host.reached.size() - 2).getClass());
        assertEquals(HomeActivity.class, hungarian.getClass());
        // Home's visible texts must now come from the Hungarian content.
        assertTrue(Host.texts(hungarian).containsAll(Arrays.asList("Minta Múzeum", "KIEMELT ALKOTÁSOK", "GYŰJTEMÉNY")));
    }

    @Test
    public void choosingTheLanguageInUseOnlyClosesTheMenu() {
        // The size is recorded so the assertion below proves that no activity started.
        int reached = host.reached.size();
        // Choosing the current language returns the very same home instance.
        assertEquals(home, host.click(language("English")));
        assertEquals(reached, host.reached.size());
        assertFalse(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertTrue(Host.texts(home).contains("Sample Museum"));
    }


    /** Opens the menu, then its language list, and gives the row of the language. */
    private View language(String name) {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        host.click(home.findViewById(R.id.ibIdiomas));
        // The dialog's content frame holds the language list as its first child.
        RecyclerView list = (RecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // Lists.row finds the row by its shown name; the click goes to its rlLanguage view.
        return Lists.row(list, name).findViewById(R.id.rlLanguage);
    }
}

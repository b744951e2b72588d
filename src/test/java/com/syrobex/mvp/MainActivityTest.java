/*
 * Checks the first screen after a fresh install. The action bar holds a Favourites tab and an All
 * tab, and All is selected when no boss is a favourite. Its list shows one Bosses header followed
 * by eight bosses in alphabetical order.
 */
package com.syrobex.mvp;

import android.support.v7.app.ActionBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Harness.freshInstall();
    }

    @Test
    public void launchShowsTheAllTabWithTheBossesOfTheDefaultServerType() throws Exception {
        MainActivity activity = Harness.launch().get();

        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals(2, actionBar.getTabCount());
        assertEquals("Favourites", actionBar.getTabAt(0).getText());
        assertEquals("All", actionBar.getTabAt(1).getText());
        // Index 1 is All; MainScreenTest shows that a stored favourite makes the launch open on
        // index 0 instead.
        assertEquals(1, actionBar.getSelectedNavigationIndex());

        assertEquals(Arrays.asList("Bosses", "Atroce", "Baphomet", "Drake", "Garm", "Golden Thief Bug",
                "Maya", "Moonlight Flower", "Nidhoggur's Shadow"), Harness.rows(Harness.list(activity, "tab_all")));
    }
}

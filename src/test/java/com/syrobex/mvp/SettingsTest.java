/*
 * Drives the settings screen under Robolectric the way a user reaches and uses it. open() follows
 * the main screen's toolbar menu entry. The tests then tap or click rows of the preference list
 * and check the stored shared preferences, the row summaries, the intents started and the alarms
 * scheduled. Each test begins from Harness.freshInstall, and open() must run before summary or any
 * row tap, since it sets main, settings and screen. The main activity is paused and stopped while
 * settings is in front, and one test brings it back to see that a changed setting reached it.
 */
package com.syrobex.mvp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrobex.mvp.data.DeadMob;
import com.syrobex.mvp.data.Mob;
import com.syrobex.mvp.data.MobStore;
import com.syrobex.mvp.data.RespawnType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.syrobex.mvp.Harness.alarms;
import static com.syrobex.mvp.Harness.context;
import static com.syrobex.mvp.Harness.find;
import static com.syrobex.mvp.Harness.idle;
import static com.syrobex.mvp.Harness.kill;
import static com.syrobex.mvp.Harness.launch;
import static com.syrobex.mvp.Harness.list;
import static com.syrobex.mvp.Harness.rows;
import static com.syrobex.mvp.Harness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, opened as the main screen's menu entry opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Positions of the rows in the settings list, in adapter order. eachListValueShowsItsLabel
     * reaches TIME, SERVER_TYPE and NAMING as LIGHT plus 1, 2 and 3, so these four must stay
     * consecutive.
     */
    static final int SOUND = 0, LIGHT = 1, TIME = 2, SERVER_TYPE = 3, NAMING = 4, NOTIFICATION = 5, VIBRATION = 6, VERSION = 7;

    ActivityController<MainActivity> main;
    SettingsActivity settings;
    ListView screen;
    MobStore store;

    @Before
    public void setUp() throws Exception {
        Harness.freshInstall();
        store = MobStore.getInstance(context());
    }

    private void open() throws Exception {
        main = launch();
        tap(list(main.get(), "tab_all"), 0, 1, 0);
        find(main.get().getWindow().getDecorView(), Toolbar.class).getMenu().performIdentifierAction(R.id.action_settings, 0);
        // Settings is built from the intent the menu action really started, so a broken menu entry
        // or intent fails here rather than being bypassed.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Pausing and stopping main mirrors it leaving the foreground; the first test later
        // restarts it from this state.
        main.pause().stop();
        settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        screen = find(settings.findViewById(R.id.f_for_fragment), ListView.class);
    }

    /**
     * Asks the adapter for a new row view instead of reading a laid-out child, so the summary
     * reflects the latest change even without a layout pass.
     */
    private String summary(int position) {
        View row = screen.getAdapter().getView(position, null, screen);
        return ((TextView) row.findViewById(android.R.id.summary)).getText().toString();
    }

    /**
     * Returns the raw stored value as text. A key that was never written makes toString throw
     * NullPointerException, which fails the test.
     */
    private String stored(String key) {
        return PreferenceManager.getDefaultSharedPreferences(context()).getAll().get(key).toString();
    }

    @Test
    public void eachPreferenceShowsChangesAndActs() throws Exception {
        open();
        assertEquals("Version 1.0", summary(VERSION));

        shadowOf(screen).performItemClick(SOUND);
        idle();
        Intent picker = shadowOf(settings).getNextStartedActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        assertEquals(RingtoneManager.TYPE_NOTIFICATION, picker.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, 0));
        assertTrue(picker.getBooleanExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false));
        // A null picked URI is the picker's answer for the silent choice; it must be stored as an
        // empty string and summarised as Silence.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, (android.os.Parcelable) null));
        idle();
        assertEquals("", stored("__sound"));
        assertEquals("Silence", summary(SOUND));

        // Entry 2 of the light list is Red, stored as Color.RED written in decimal.
        tap(screen, LIGHT, 2);
        assertEquals(Color.RED + "", stored("__light"));
        assertEquals("Red", summary(LIGHT));
        // One click each stores false, so both checkboxes start checked after a fresh install.
        shadowOf(screen).performItemClick(NOTIFICATION);
        shadowOf(screen).performItemClick(VIBRATION);
        assertEquals("false", stored("__notification"));
        assertEquals("false", stored("__vibration"));

        tap(screen, NAMING, 1);
        assertEquals("iRO", summary(NAMING));
        // Up leaves through the parent that the manifest names (Robolectric keeps no task to go back in).
        assertTrue((settings.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(MainActivity.class.getName(), settings.getSupportParentActivityIntent().getComponent().getClassName());
        // Restarting main mirrors the return that Up would make, so the tab list shows the new
        // naming: with iRO chosen, its sixth row reads Hatii.
        main.restart().start().resume();
        idle();
        assertEquals("Hatii", rows(list(main.get(), "tab_all")).get(5));
    }

    @Test
    public void eachListValueShowsItsLabel() throws Exception {
        open();
        String[] lights = {"None", "White", "Red", "Yellow", "Green", "Cyan", "Blue", "Purple"};
        String[] times = {"5 minutes before the respawn window starts", "2 minutes before the respawn window starts",
                "1 minute before the respawn window starts", "When the respawn window starts",
                "In the middle of the respawn window", "When the respawn window ends"};
        String[][] labels = {lights, times, {"Pre-renewal", "Renewal"}, {"kRO", "iRO"}};
        // preference runs over the four list rows starting at LIGHT. For example, preference 1,
        // item 3 taps the TIME row's fourth entry and expects "When the respawn window starts".
        for (int preference = 0; preference < labels.length; preference++) {
            for (int item = 0; item < labels[preference].length; item++) {
                tap(screen, LIGHT + preference, item);
                assertEquals(labels[preference][item], summary(LIGHT + preference));
            }
        }
    }

    @Test
    public void changingTheServerTypeRemovesEveryKillAndItsAlarm() throws Exception {
        kill(1039, System.currentTimeMillis());
        kill(1112, System.currentTimeMillis());
        open();
        // Each of the two kills has its own alarm before the change.
        assertEquals(2, alarms().getScheduledAlarms().size());
        // Choosing entry 0, Pre-renewal, stores 0 and must drop both kills and both alarms.
        tap(screen, SERVER_TYPE, 0);
        assertEquals("0", stored("__server_type"));
        assertTrue(store.getDeadMobs().isEmpty());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void changingTheAlarmTimeSetsFutureAlarmsAgainAndCancelsPassedOnes() throws Exception {
        long now = System.currentTimeMillis();
        kill(1039, now - 7200000 + 180000);   // respawns in 3 minutes
        Mob atroce = store.getMobById(1785);
        DeadMob future = store.addDeadMob(atroce, atroce.findRespawn(RespawnType.RENEWAL, "ra_fild03"), RespawnType.RENEWAL, now);
        open();
        assertEquals(2, alarms().getScheduledAlarms().size());

        // Entry 0 means 5 minutes before the window starts. Baphomet's window is 3 minutes away,
        // so its alarm time has passed and the alarm is cancelled. Atroce's alarm, for a kill made
        // now, moves to its expiry minus 300000 ms.
        tap(screen, TIME, 0);
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(future.getExpiry() - 300000, alarms().getScheduledAlarms().get(0).triggerAtTime);
        assertTrue(shadowOf(alarms().getScheduledAlarms().get(0).operation).getSavedIntent()
                .getBooleanExtra("extra.show_map_name", false));
        // Cancelling a passed alarm leaves the kill itself in the store.
        assertFalse(store.getDeadMobs().isEmpty());
    }
}

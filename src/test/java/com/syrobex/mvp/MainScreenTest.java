/*
 * Robolectric tests that launch the main activity and act on it as a user would. They tap rows
 * through Harness.tap, answer the dialogs that follow, swipe, search and wait for timed refreshes.
 * They then check the list rows, the MobStore contents and the alarms that were set. A recorded
 * kill adds a Killed section on top of the list, which shifts every boss row down.
 */
package com.syrobex.mvp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.syrobex.mvp.data.DeadMob;
import com.syrobex.mvp.data.MobStore;
import com.syrobex.mvp.data.RespawnType;
import com.syrobex.mvp.data.Server;
import com.syrobex.mvp.list.BossListFragment;
import com.syrobex.mvp.ui.MySearchView;
import com.syrobex.mvp.util.AppPrefs;

import org.holoeverywhere.widget.datetimepicker.time.RadialPickerLayout;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.syrobex.mvp.Harness.alarms;
import static com.syrobex.mvp.Harness.context;
import static com.syrobex.mvp.Harness.dialog;
import static com.syrobex.mvp.Harness.find;
import static com.syrobex.mvp.Harness.idle;
import static com.syrobex.mvp.Harness.kill;
import static com.syrobex.mvp.Harness.launch;
import static com.syrobex.mvp.Harness.list;
import static com.syrobex.mvp.Harness.rows;
import static com.syrobex.mvp.Harness.tap;
import static com.syrobex.mvp.Harness.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a user does on the main screen, each step as a user takes it, on the shipped database. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Row positions in the All tab, counted from the Bosses header at 0. They hold only while no
     * Killed section sits above the header.
     */
    static final int ATROCE = 1, BAPHOMET = 2, NIDHOGGUR = 8;
    /**
     * Mob ids, passed to Harness.kill and the store rather than used as list positions.
     */
    static final int BAPHOMET_ID = 1039, DRAKE_ID = 1112;
    static final long HOUR = 3600000L;

    MobStore store;

    @Before
    public void setUp() throws Exception {
        Harness.freshInstall();
        store = MobStore.getInstance(context());
    }

    private static List<String> items(AlertDialog dialog) {
        // Reads each dialog item through its adapter's toString, so the menu texts can be compared
        // as plain strings.
        String[] items = new String[dialog.getListView().getAdapter().getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = dialog.getListView().getAdapter().getItem(i).toString();
        }
        return Arrays.asList(items);
    }

    @Test
    public void firstRunAsksServerTypeThenNamingAndReloadsTheList() throws Exception {
        // On a fresh install the launch first shows the server-type dialog. Neither it nor the
        // naming dialog can be cancelled, so the user must make a choice.
        MainActivity activity = launch().get();

        AlertDialog serverType = dialog();
        assertEquals("Server type", shadowOf(serverType).getTitle());
        assertFalse(shadowOf(serverType).isCancelable());
        // Item 0 selects the pre-renewal server type, and item 1 of the naming dialog selects iRO
        // as the region.
        shadowOf(serverType).clickOnItem(0);
        idle();
        AlertDialog naming = dialog();
        assertEquals("Boss names", shadowOf(naming).getTitle());
        assertFalse(shadowOf(naming).isCancelable());
        shadowOf(naming).clickOnItem(1);
        idle();

        AppPrefs prefs = AppPrefs.getInstance(context());
        assertEquals(RespawnType.PRE_RENEWAL, prefs.getServerType());
        assertEquals(Server.iRO, prefs.getRegion());
        // The reloaded list holds the pre-renewal bosses, which differ from the renewal list that
        // MainActivityTest shows.
        assertEquals(Arrays.asList("Bosses", "Atroce", "Baphomet", "Drake", "Golden Thief Bug", "Hatii", "Maya",
                "Moonlight Flower", "White Lady"), rows(list(activity, "tab_all")));
    }

    @Test
    public void sdCardNoticeShowsUntilDontShowAgainIsTicked() throws Exception {
        // The sound can't be copied: a file stands where its folder would be made.
        File media = new File(Environment.getExternalStorageDirectory(), "media");
        media.getParentFile().mkdirs();
        assertTrue(media.createNewFile());

        // Because the copy fails, the launch shows the storage notice. Its positive button opens
        // the app's details page in the system settings.
        AlertDialog notice = notice(launch().get());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.syrobex.mvp", settings.getDataString());

        // With the box left unticked, the notice returns on the next launch. Ticking it and
        // pressing the negative button keeps it from showing again.
        notice = notice(launch().get());
        ((CheckBox) notice.findViewById(R.id.check)).setChecked(true);
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(notice(launch().get()));

        // The flag is cleared to show that cancelling the notice with the box ticked also saves
        // the choice.
        AppPrefs.getInstance(context()).setDontShowSdDialog(false);
        notice = notice(launch().get());
        ((CheckBox) notice.findViewById(R.id.check)).setChecked(true);
        notice.cancel();
        idle();
        assertNull(notice(launch().get()));
    }

    private static AlertDialog notice(MainActivity activity) {
        DialogFragment notice = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SDStorageDialog");
        // Returns null when this launch added no notice fragment.
        return notice == null ? null : (AlertDialog) notice.getDialog();
    }

    @Test
    public void recordingAKillShowsItsCountdownAndSetsItsAlarm() throws Exception {
        ListView list = list(launch().get(), "tab_all");
        // Row 8 opens a dialog titled Enter time. The next tap opens Baphomet's Kill time dialog
        // on top of it, and dialog() reads the newest one.
        tap(list, NIDHOGGUR);
        assertEquals("Enter time", shadowOf(dialog()).getTitle());
        tap(list, BAPHOMET);
        assertEquals("Kill time", shadowOf(dialog()).getTitle());
        assertEquals(Arrays.asList("Right now", "1 minute ago", "2 minutes ago", "5 minutes ago", "Pick an hour"),
                items(dialog()));
        // Item 0 is Right now, so the kill is recorded at the current time.
        shadowOf(dialog()).clickOnItem(0);
        idle();

        DeadMob kill = store.getDeadMobs().get(0);
        // The kill moves into a Killed section above the Bosses header, so Baphomet's kill row is
        // at position 1.
        assertEquals(Arrays.asList("Killed", "Baphomet", "Bosses", "Atroce"), rows(list).subList(0, 4));
        View row = list.getAdapter().getView(1, null, list);
        TextView left = row.findViewById(R.id.text1);
        // A fresh Baphomet kill counts down from 2 h 00 in yellow, and the second line shows the
        // clock times of the window's start and end.
        assertEquals("2 h 00", left.getText().toString());
        assertEquals(context().getResources().getColor(R.color.yellow), left.getCurrentTextColor());
        SimpleDateFormat hours = new SimpleDateFormat("HH:mm");
        assertEquals(hours.format(kill.getExpiry()) + " - " + hours.format(kill.getEndTime()),
                ((TextView) row.findViewById(R.id.text2)).getText().toString());
        assertEquals(1, alarms().getScheduledAlarms().size());
        // One alarm is set, at the kill's expiry, which is where the shown time range starts.
        assertEquals(kill.getExpiry(), alarms().getScheduledAlarms().get(0).triggerAtTime);
    }

    @Test
    public void aBossWithSeveralMapsAsksForTheMapFirst() throws Exception {
        ListView list = list(launch().get(), "tab_all");
        tap(list, ATROCE);
        assertEquals("Select map", shadowOf(dialog()).getTitle());
        assertEquals(Arrays.asList("ra_fild02", "ra_fild03", "ve_fild02"), items(dialog()));
        // Atroce offers three maps. The repeat tap picks index 1, ra_fild03, then item 0, Right
        // now, in the kill-time dialog that follows.
        tap(list, ATROCE, 1, 0);

        assertEquals("ra_fild03", store.getDeadMobs().get(0).getRespawn().getMapId());
        View row = list.getAdapter().getView(1, null, list);
        // The chosen map is stored with the kill and shown as the row's subtitle.
        assertEquals("ra_fild03", ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
    }

    @Test
    public void aPickedHourLaterThanNowIsTakenAsYesterday() throws Exception {
        MainActivity activity = launch().get();
        // Item 4 is Pick an hour, which opens a time picker owned by the tab fragment's child
        // fragment manager.
        tap(list(activity, "tab_all"), BAPHOMET, 4);
        ListFragment tab = (ListFragment) activity.getSupportFragmentManager().findFragmentByTag("tab_all");
        DialogFragment picker = (DialogFragment) tab.getChildFragmentManager().findFragmentByTag("TimePickerDialog");
        Calendar later = Calendar.getInstance();
        // An hour ahead of now cannot be a kill time today, so the app is expected to place the
        // kill on the previous day.
        later.add(Calendar.HOUR_OF_DAY, 1);
        RadialPickerLayout time = find(picker.getDialog().getWindow().getDecorView(), RadialPickerLayout.class);
        time.setCurrentHour(later.get(Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(later.get(Calendar.MINUTE));
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        DeadMob kill = store.getDeadMobs().get(0);
        // The kill time is recovered as the expiry minus the respawn's first delay.
        long killTime = kill.getExpiry() - kill.getRespawn().getDelay1();
        // The expected kill time is 23 hours before now, checked to within a minute.
        assertEquals(later.getTimeInMillis() - 24 * HOUR, killTime, 60000);
    }

    @Test
    public void killedBossMenuKillsAgainOnceExpiredRemovesAndTogglesTheFavourite() throws Exception {
        // A kill three hours back is old enough that the menu offers Killed again.
        kill(BAPHOMET_ID, System.currentTimeMillis() - 3 * HOUR);
        ListView list = list(launch().get(), "tab_all");
        tap(list, 1);
        assertEquals(Arrays.asList("Killed again", "Remove", "Add to favourites"), items(dialog()));
        shadowOf(dialog()).clickOnItem(0);
        idle();
        // Picks Killed again, then item 0 of the dialog that follows.
        tap(list, 1, 0, 0);
        // Killing again replaces the kill: one kill remains, and its expiry now lies ahead.
        assertEquals(1, store.getDeadMobs().size());
        assertTrue(store.getDeadMobs().get(0).getExpiry() > System.currentTimeMillis());

        // With the kill no longer expired, the menu lacks Killed again, so item 1 is Add to
        // favourites.
        tap(list, 1, 1);
        assertTrue(store.getMobById(BAPHOMET_ID).isFavorite());
        tap(list, 1);
        assertEquals(Arrays.asList("Remove", "Remove from favourites"), items(dialog()));
        shadowOf(dialog()).clickOnItem(0);
        idle();
        // Remove deletes the kill and its alarm, and with no kills left the list starts at the
        // Bosses header again.
        assertTrue(store.getDeadMobs().isEmpty());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals("Bosses", rows(list).get(0));
    }

    @Test
    public void theStarStoresTheFavouriteAndTheFavouritesTabListsOnlyThose() throws Exception {
        MainActivity activity = launch().get();
        ListView list = list(activity, "tab_all");
        // The star on Baphomet's row is clicked on a newly built row view.
        list.getAdapter().getView(BAPHOMET, null, list).findViewById(R.id.star).performClick();

        // Reopening the store shows that the favourite was saved.
        Harness.freshInstall();
        assertTrue(MobStore.getInstance(context()).getMobById(BAPHOMET_ID).isFavorite());
        activity = launch().get();
        // With a favourite stored, the next launch opens on the Favourites tab, which lists only
        // Baphomet under Bosses.
        assertEquals(0, activity.getSupportActionBar().getSelectedNavigationIndex());
        assertEquals(Arrays.asList("Bosses", "Baphomet"), rows(list(activity, "tab_favorites")));
    }

    @Test
    public void swipingDismissesKillsAndOnTheFavouritesTabUnfavouritesBosses() throws Exception {
        kill(BAPHOMET_ID, System.currentTimeMillis());
        kill(DRAKE_ID, System.currentTimeMillis());
        store.setFavorite(store.getMobById(DRAKE_ID), true);
        MainActivity activity = launch().get();
        ListView favourites = list(activity, "tab_favorites");
        // On the Favourites tab the Killed section lists every kill, favourite or not, while the
        // Bosses section lists only Drake.
        assertEquals(Arrays.asList("Killed", "Baphomet", "Drake", "Bosses", "Drake"), rows(favourites));
        assertEquals(2, alarms().getScheduledAlarms().size());

        ((AnimatedMobAdapter) favourites.getAdapter()).dismiss(4);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(store.getMobById(DRAKE_ID).isFavorite());
        ((AnimatedMobAdapter) favourites.getAdapter()).dismiss(2);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("Killed", "Baphomet", "Bosses"), rows(favourites));

        // After switching to All, dismissing Baphomet's kill at position 1 leaves no kills and no
        // alarms.
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        idle();
        ListView all = list(activity, "tab_all");
        ((AnimatedMobAdapter) all.getAdapter()).dismiss(1);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(store.getDeadMobs().isEmpty());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void searchFiltersBothSectionsAndCollapsingShowsAllAgain() throws Exception {
        kill(BAPHOMET_ID, System.currentTimeMillis());
        MainActivity activity = launch().get();
        ListView list = list(activity, "tab_all");
        View decor = activity.getWindow().getDecorView();
        decor.findViewById(R.id.action_search).performClick();
        idle();

        // "AP" matches Baphomet regardless of case, in both the Killed and the Bosses sections, so
        // the test waits for the row count.
        find(decor, MySearchView.class).setQuery("AP", false);
        waitForRows(list.getAdapter(), 4);
        assertEquals(Arrays.asList("Killed", "Baphomet", "Bosses", "Baphomet"), rows(list));
        // Collapsing the search action view clears the filter, bringing back 11 rows: Killed
        // header, Baphomet's kill, Bosses header and eight bosses.
        find(decor, Toolbar.class).collapseActionView();
        waitForRows(list.getAdapter(), 11);
        assertEquals(11, list.getAdapter().getCount());
    }

    @Test
    public void theListRefreshesEvery15SecondsAndOnBroadcastWhileShown() throws Exception {
        ActivityController<MainActivity> controller = launch();
        final int[] refreshes = {0};
        // Counts every change notification the adapter sends.
        list(controller.get(), "tab_all").getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }
        });
        // Fifteen seconds of looper time bring exactly one refresh, and the refresh broadcast
        // brings one more.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals(1, refreshes[0]);
        context().sendBroadcast(BossListFragment.createRefreshIntent());
        idle();
        assertEquals(2, refreshes[0]);

        // Once the activity is paused, neither the timer nor the broadcast refreshes the list: the
        // count stays at 2 after 30 seconds and another broadcast.
        controller.pause();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        context().sendBroadcast(BossListFragment.createRefreshIntent());
        idle();
        assertEquals(2, refreshes[0]);
    }
}

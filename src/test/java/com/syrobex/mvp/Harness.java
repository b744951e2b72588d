/*
 * Static helpers shared by the Robolectric tests. freshInstall resets the singletons, and launch
 * starts the launcher activity and drains its work. The other helpers read list rows, tap rows and
 * dialog items, reach the shadow alarm manager and record kills straight in the store. Tests call
 * freshInstall in setUp before any getInstance, and again mid-test to check that data was saved.
 * idle must follow every action whose effect is posted to the main looper.
 */
package com.syrobex.mvp;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;


import com.syrobex.mvp.data.DeadMob;
import com.syrobex.mvp.data.Mob;
import com.syrobex.mvp.data.MobStore;
import com.syrobex.mvp.data.Respawn;
import com.syrobex.mvp.data.RespawnType;
import com.syrobex.mvp.util.AppPrefs;
import com.syrobex.mvp.util.Prefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers shared by the tests. Robolectric keeps the app's static singletons from one test to the
 * next, while each test gets a fresh application, so they are pointed at the new one first.
 */
public final class Harness {

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The store is opened anew; the one AppPrefs (Mob keeps it in a constant) is pointed at the
     * new application's preferences.
     */
    public static void freshInstall() throws Exception {
        // Nulling the private static instance makes the next MobStore.getInstance build a new
        // store, which reads back what the previous store saved.
        Field store = MobStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        Field preferences = Prefs.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        // AppPrefs.getInstance can return the object kept from an earlier test, so its preferences
        // field is overwritten with the current application's default preferences.
        preferences.set(AppPrefs.getInstance(context()), PreferenceManager.getDefaultSharedPreferences(context()));
    }

    /**
     * Starts the activity that the manifest's launcher intent names, as the launcher does. Its
     * background tasks run at once, so that the test sees their outcome.
     */
    public static ActivityController<MainActivity> launch() throws Exception {
        // AsyncTasks run synchronously on the calling thread, so their results exist when setup
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        @SuppressWarnings("unchecked")
        Class<MainActivity> activity = (Class<MainActivity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume and makes it visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(activity, intent).setup();
        idle();
        return controller;
    }

    public static void idle() {
        // Runs the main-looper tasks that are due now without moving the clock. Tests that need
        // time to pass use ShadowLooper.idleMainLooper with a duration.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The text of each row of the list, as its adapter draws it: the header, or the boss name. */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a new row each time, so no recycled view
            // is used.
            android.view.View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(R.id.title);
            // Header rows are bare TextViews with no title view; other rows keep their text in
            // R.id.title.
            rows.add(title == null ? ((TextView) row).getText().toString() : title.getText().toString());
        }
        return rows;
    }

    public static ListView list(MainActivity activity, String tab) {
        // The tag must match a fragment added by the activity, such as "tab_all" or
        // "tab_favorites". An unknown tag gives a null fragment and a NullPointerException.
        return ((ListFragment) activity.getSupportFragmentManager().findFragmentByTag(tab)).getListView();
    }

    /** Filtering runs on a worker thread, then publishes on the main thread. */
    public static void waitForRows(Adapter adapter, int count) throws InterruptedException {
        // Polls up to 250 times, 20 ms apart (about five seconds), idling each time so that
        // published results reach the adapter. On timeout it returns quietly and leaves the
        // caller's assertion to fail.
        for (int i = 0; i < 250 && adapter.getCount() != count; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** Taps a row of the list, then the item of each dialog that follows. */
    public static void tap(ListView list, int position, int... dialogItems) {
        shadowOf(list).performItemClick(position);
        idle();
        for (int item : dialogItems) {
            // Each item is clicked on the newest alert dialog, so the dialog opened by the
            // previous click is the one that gets answered.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            idle();
        }
    }

    public static AlertDialog dialog() {
        // Returns the most recent alert dialog, which may still be one shown by an earlier step.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
    }

    /** Records a kill of the boss on its first renewal map, straight in the store. */
    public static DeadMob kill(int mobId, long time) {
        MobStore store = MobStore.getInstance(context());
        Mob mob = store.getMobById(mobId);
        // The kill goes through addDeadMob directly, not through the UI, on the boss's first
        // renewal respawn.
        return store.addDeadMob(mob, (Respawn) mob.getRespawns(RespawnType.RENEWAL).get(0), RespawnType.RENEWAL, time);
    }

    public static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first: the root itself is checked first, then its children in order. The
        // first match wins, and null means no view of that type exists.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

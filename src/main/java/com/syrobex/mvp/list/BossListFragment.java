/*
 * Base list screen for boss respawn timers: subclasses supply the adapter, swipe callback, filter
 * and refresh, while this class handles taps, time entry and alarms. A tap on a mob row leads,
 * through a map choice when there are several respawns, to a time-choice dialog whose time of
 * death a MainActivity.Listener turns into a stored DeadMob and a scheduled alarm. A tap on a
 * dead-mob row opens a menu to re-time it, remove it or toggle the favorite. While resumed, a
 * broadcast receiver and a self-reposting runnable refresh the list, and onPause removes both.
 */
package com.syrobex.mvp.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListAdapter;

import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.DismissableManager;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;
import com.syrobex.mvp.AlarmManagerBroadcastReceiver;
import com.syrobex.mvp.AnimatedMobAdapter;
import com.syrobex.mvp.MainActivity;
import com.syrobex.mvp.MobListAdapter;
import com.syrobex.mvp.R;
import com.syrobex.mvp.SettingsActivity;
import com.syrobex.mvp.data.DeadMob;
import com.syrobex.mvp.data.Mob;
import com.syrobex.mvp.data.MobStore;
import com.syrobex.mvp.data.Respawn;
import com.syrobex.mvp.data.RespawnType;
import com.syrobex.mvp.util.Analytics;
import com.syrobex.mvp.util.AppPrefs;
import com.syrobex.mvp.ui.MySearchView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.ListFragment;
import org.holoeverywhere.widget.ArrayAdapter;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.datetimepicker.time.TimePickerDialog;

public abstract class BossListFragment extends ListFragment {

    /**
     * Registered in onResume and unregistered in onPause; these calls must stay paired, because
     * unregistering a receiver that is not registered throws.
     */
    private final BroadcastReceiver refreshReceiver = new RefreshReceiver(this);

    private AppPrefs settings;
    protected MobStore dataManager;
    protected Analytics analytics;
    Handler handler;
    /**
     * A single shared instance, so handler.removeCallbacks in stopRefreshTask matches what
     * RefreshRunnable posted on handler, which onCreate creates.
     */
    final Runnable refreshTask = new RefreshRunnable(this);

    /**
     * Opens a 24-hour picker preset to ten minutes before now, so 14:03 shows 13:53; Calendar.add
     * rolls the hour and day back as needed, so 00:05 shows 23:55. The chosen time reaches the
     * listener through TimeSetListener.
     */
    void showTimePicker(MainActivity.Listener listener) {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, -10);
        TimePickerDialog tpd = TimePickerDialog.newInstance(new TimeSetListener(this, listener), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
        tpd.setCancelable(true);
        tpd.show(getChildFragmentManager());
    }

    /**
     * Builds the rows in a fixed order that ItemActionClickListener decodes: "killed again" first
     * when expired, then remove, then the favorite toggle. That gives three rows when expired and
     * two otherwise.
     */
    private void showItemMenu(DeadMob item) {
        // The item counts as expired from the exact expiry instant onward.
        boolean isExpired = System.currentTimeMillis() >= item.getExpiry();

        List<String> options = new ArrayList<String>();
        if(isExpired) {
            options.add(getString(R.string.killed_again));
        }
        options.add(getString(R.string.remove));

        if(item.getMob().isFavorite()) {
            options.add(getString(R.string.remove_favorites));
        } else {
            options.add(getString(R.string.add_favorites));
        }

        new AlertDialog.Builder(getActivity())
                .setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, options), new ItemActionClickListener(this, isExpired, item))
                .show();
    }

    /**
     * Uses getSingleRespawn directly when hasSingleRespawn is true for the current type. Otherwise
     * the user picks from getRespawns.
     */
    private void handleMobClick(Mob mob) {
        RespawnType type = settings.getServerType();
        if(mob.hasSingleRespawn(type)) {
            pickTimeForRespawn(mob, mob.getSingleRespawn(type));
        } else {
            showMapSelection(mob);
        }
    }

    /**
     * Stores the kill as a DeadMob first, so the alarm is scheduled for the stored item, then
     * refreshes and scrolls to the first row after any header. fromDialog only chooses the
     * analytics label: true logs "Dialogo", false logs "Lista".
     */
    final void scheduleAlarm(Mob mob, Respawn respawn, long timeOfDeath, boolean fromDialog) {
        DeadMob item = dataManager.addDeadMob(mob, respawn, settings.getServerType(), timeOfDeath);
        AlarmManagerBroadcastReceiver.scheduleAlarm(getActivity(), item, mob.hasSingleRespawn(settings.getServerType()));
        refreshList();
        getListView().setSelectionAfterHeaderView();
        if(fromDialog) {
            analytics.addRespawn("Dialogo", mob);
        } else {
            analytics.addRespawn("Lista", mob);
        }
    }

    /**
     * Starts timing a new kill on a known respawn; GroupScheduleCallback later calls scheduleAlarm
     * with fromDialog false.
     */
    void pickTimeForRespawn(Mob mob, Respawn respawn) {
        showTimeChoices(respawn.isInstanced(), new GroupScheduleCallback(this, mob, respawn));
    }

    /**
     * Offers five rows that TimeChoiceClickListener maps by index to now, 1, 2 or 5 minutes ago,
     * or the custom picker, so this order must stay in step with that switch. isInstanced changes
     * only the title.
     */
    private void showTimeChoices(boolean isInstanced, MainActivity.Listener callback) {
        new AlertDialog.Builder(getActivity())
            .setTitle(isInstanced ? R.string.enter_time : R.string.kill_time)
            .setAdapter(
                new ArrayAdapter<String>(
                    getActivity(),
                    android.R.layout.simple_list_item_1,
                    android.R.id.text1,
                    new String[] { getString(R.string.right_now), getString(R.string.minute_1), getString(R.string.minute_2), getString(R.string.minute_5), getString(R.string.select_hour)}
                    ),
                    new TimeChoiceClickListener(this, callback)
                )
            .show();
    }

    /**
     * Re-times an existing dead-mob entry for the same mob and respawn; ItemRescheduleCallback
     * removes the old entry before scheduling the new one.
     */
    void pickTimeForItem(DeadMob item) {
        Mob mob = item.getMob();
        Respawn respawn = item.getRespawn();
        showTimeChoices(respawn.isInstanced(), new ItemRescheduleCallback(this, item, mob, respawn));
    }

    /**
     * Lists the mob's respawns for the current server type. MapChoiceClickListener holds the same
     * list, so row i maps straight to respawns.get(i); ArrayAdapter shows each Respawn through its
     * toString.
     */
    private void showMapSelection(Mob mob) {
        List<Respawn> respawns = mob.getRespawns(settings.getServerType());
        new AlertDialog.Builder(getActivity())
            .setTitle(R.string.select_map)
            .setAdapter(
                    new ArrayAdapter<Respawn>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, respawns),
                    new MapChoiceClickListener(this, mob, respawns)
            ).show();
    }

    /**
     * Flips the stored favorite flag, refreshes the list, and logs under the "Dialogo" label
     * whichever way the flag went.
     */
    final void toggleFavorite(Mob mob) {
        boolean desiredValue = !mob.isFavorite();
        dataManager.setFavorite(mob, desiredValue);
        refreshList();
        if(desiredValue) {
            analytics.addFavorite("Dialogo", mob);
        } else {
            analytics.removeFavorite("Dialogo", mob);
        }
    }

    /**
     * Uses the same action string as createRefreshFilter; a broadcast of this intent reaches
     * RefreshReceiver only while it is registered, between onResume and onPause.
     */
    public static Intent createRefreshIntent() {
        return new Intent("com.syrobex.mvp.ACTION_REFRESH_DATA");
    }

    protected abstract MobListAdapter createAdapter(Context context,
            RespawnType type);

    protected abstract SwipeDismissCallback createCallback();

    /**
     * Deletes the stored entry by id, cancels its alarm, then refreshes the list. isDialog chooses
     * the analytics label: "Dialogo" for menu removals and "Swipe" for swipes.
     */
    public void removeAlarm(DeadMob item, boolean isDialog) {
        dataManager.removeDeadMob(item.getId());
        AlarmManagerBroadcastReceiver.cancelAlarm(getActivity(), item,
                item.getMob().hasRespawn(settings.getServerType()));
        refreshList();
        if(isDialog) {
            analytics.removeRespawn("Dialogo", item.getMob());
        } else {
            analytics.removeRespawn("Swipe", item.getMob());
        }
    }

    protected abstract void applyFilter(String query);

    protected abstract String getTitle();

    protected abstract void refreshList();

    public IntentFilter createRefreshFilter() {
        return new IntentFilter("com.syrobex.mvp.ACTION_REFRESH_DATA");
    }

    /**
     * Wraps the subclass adapter in AnimatedMobAdapter together with the subclass swipe callback;
     * it needs the list view, so it must run once the fragment's view exists.
     */
    protected ListAdapter createListAdapter() {
        return new AnimatedMobAdapter(getListView(), createAdapter(getActivity(), settings.getServerType()), createCallback());
    }

    /**
     * Rebuilds the adapter through createAdapter, so the server type is read again from settings.
     */
    public void reloadAdapter() {
        setListAdapter(createListAdapter());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = AppPrefs.getInstance(getActivity());
        dataManager = MobStore.getInstance(getActivity());
        handler = new Handler();
        // getTitle is called here, before any view exists, to name the analytics screen.
        analytics = new Analytics(getTitle());
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        MySearchView searchView = (MySearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setQueryHint(getString(R.string.menu_search_hint));
        // The search box filters through SearchQueryListener on each text change, and
        // SearchCollapseListener clears its query when the view collapses.
        searchView.setOnQueryTextListener(new SearchQueryListener(this, searchView));
        searchView.setOnActionViewCollapsedListener(new SearchCollapseListener(this, searchView));
        // The settings item carries its own intent, so tapping it opens SettingsActivity without
        // any menu handling code.
        menu.findItem(R.id.action_settings).setIntent(new Intent(getActivity(), SettingsActivity.class));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        switch(l.getAdapter().getItemViewType(position)) {
        // view type 1: a dead mob row
        case 1:
            showItemMenu((DeadMob) l.getItemAtPosition(position));
            break;
        // view type 2: a mob row
        case 2:
            handleMobClick((Mob) l.getItemAtPosition(position));
            break;
        default:
            com.a.a.d.a(new RuntimeException("I don't know the item view type " + l.getAdapter().getItemViewType(position)));
            break;
        }

    }

    @Override
    public void onPause() {
        // Unregisters the receiver and stops the repeating task, so neither one refreshes the list
        // while the fragment is paused.
        getActivity().unregisterReceiver(refreshReceiver);
        stopRefreshTask();
        super.onPause();
    }

    /**
     * Joins DismissableManager, which decides whether a row may be swiped, with OnDismissCallback,
     * which handles the dismissed positions; each subclass returns one from createCallback.
     */
    public static abstract class SwipeDismissCallback implements DismissableManager, OnDismissCallback { }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the receiver and builds a fresh adapter, so the server type and stored data
        // are read again. runRefreshTask then runs the task once at once, and that run reposts
        // itself every 15 seconds until onPause.
        getActivity().registerReceiver(refreshReceiver, createRefreshFilter());
        setListAdapter(createListAdapter());
        runRefreshTask();
        analytics.sendScreenView();
    }

    private void runRefreshTask() {
        refreshTask.run();
    }

    private void stopRefreshTask() {
        handler.removeCallbacks(refreshTask);
    }

}

/*
 * Main screen with two action-bar tabs, favorites and all, each hosting a boss list fragment. On a
 * fresh start with no saved state, it installs ringtones, reschedules every dead-mob alarm and
 * opens the all tab when there are no favorites. It may also show the SD card dialog. On first run
 * it starts the server type dialog, whose callback opens the nomenclature dialog, giving a
 * two-step setup. Each choice is saved to AppPrefs and the visible list is reloaded. Activity
 * start and stop are reported to Google Analytics.
 */
package com.syrobex.mvp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.syrobex.mvp.data.MobStore;
import com.syrobex.mvp.data.RespawnType;
import com.syrobex.mvp.data.Server;
import com.syrobex.mvp.util.AppPrefs;
import com.syrobex.mvp.util.RingtoneInstaller;
import com.syrobex.mvp.util.TabListener;
import com.syrobex.mvp.dialog.NomenclatureDialog;
import com.syrobex.mvp.dialog.SdCardDialog;
import com.syrobex.mvp.dialog.ServerTypeDialog;
import com.syrobex.mvp.io.AssetCopier;
import com.syrobex.mvp.list.AllBossListFragment;
import com.syrobex.mvp.list.BossListFragment;
import com.syrobex.mvp.list.FavoriteBossListFragment;
import com.vendor.launch.LaunchHook;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.FrameLayout;

public class MainActivity extends Activity implements NomenclatureDialog.NomenclatureSelectedListener,
        ServerTypeDialog.ServerTypeSelectedListener
{
    private AppPrefs preferences;

    public interface Listener {
        void onTimeSelected(long time);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    private void showServerTypeDialog() {
        ServerTypeDialog dialog = new ServerTypeDialog();
        showDialog(dialog, "ServerTypeDialog");
    }

    private void showDialog(DialogFragment dialog, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        dialog.show(fm, tag);
    }

    private void showNomenclatureDialog() {
        NomenclatureDialog dialog = new NomenclatureDialog();
        showDialog(dialog, "MVPNomenclatureDialog");
    }

    /**
     * Looks up the all tab first, then favorites, and returns whichever is found first. The tags
     * must match those passed to TabListener in onCreate. If neither fragment is found, the result
     * is null.
     */
    private BossListFragment getCurrentTabFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("tab_all");

        if (fragment == null) {
            fragment = fm.findFragmentByTag("tab_favorites");
        }

        return (BossListFragment) fragment;
    }

    @Override
    public void onNomenclatureSelected(Server server) {
        preferences.setRegion(server);
        getCurrentTabFragment().reloadAdapter();
    }

    /**
     * The server type is saved first, then the nomenclature dialog opens as the second setup step.
     */
    @Override
    public void onServerTypeSelected(RespawnType serverType) {
        preferences.setServerType(serverType);
        getCurrentTabFragment().reloadAdapter();

        showNomenclatureDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LaunchHook.onAppLaunched(this);

        preferences = AppPrefs.getInstance(this);

        // These steps run only on a fresh launch, not when the activity is recreated after a
        // configuration change, so they do not repeat.
        if (savedInstanceState == null) {
            RingtoneInstaller installer = new RingtoneInstaller(this, preferences);
            installer.execute();

            MobStore mobStore = MobStore.getInstance(this);
            AlarmManagerBroadcastReceiver.scheduleAll(this, mobStore.getDeadMobs());
        }

        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.f_for_fragment);
        setContentView(content);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Tab order matters: favorites is index 0 and all is index 1, which the fallback selection
        // below relies on.
        actionBar.addTab(actionBar.newTab()
                .setText(R.string.tab_favorites)
                .setTabListener(new TabListener(this, "tab_favorites", FavoriteBossListFragment.class)));
        actionBar.addTab(actionBar.newTab()
                .setText(R.string.tab_all)
                .setTabListener(new TabListener(this, "tab_all", AllBossListFragment.class)));

        // Restore the previously serialized activity state, if any.
        if (savedInstanceState != null) {
            // Restores the index stored under "tab" by onSaveInstanceState, defaulting to the
            // first tab.
            actionBar.setSelectedNavigationItem(savedInstanceState.getInt("tab", 0));
        } else {
            if (!MobStore.getInstance(this).hasFavorite()) {
                // Index 1 is the all tab, chosen when the user has no favorites to show.
                actionBar.setSelectedNavigationItem(1);
            }

            if (!preferences.isDontShowSdDialog() && AssetCopier.needsCopy(this)) {
                showDialog(new SdCardDialog(), "SDStorageDialog");
            }

            // The server type dialog opens only when consumeFirstRun returns true.
            if (preferences.consumeFirstRun()) {
                showServerTypeDialog();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Serialize the current tab position.
        ActionBar actionBar = getSupportActionBar();
        outState.putInt("tab", actionBar.getSelectedNavigationIndex());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Register the Google Analytics tracker
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stop the Google analytics tracker.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}

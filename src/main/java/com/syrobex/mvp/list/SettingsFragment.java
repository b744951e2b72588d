/*
 * Runs the app's settings screen, keeps each preference's summary text in step with its stored
 * value, and reacts to changes that affect scheduled alarms. onCreate loads the preference layout,
 * fills the list preferences' entries and registers a summary provider per key. onResume refreshes
 * every registered summary and starts listening for changes, and onPause stops listening. A server
 * type change drops every stored dead mob and its alarm, and an alarm timing change recomputes
 * every alarm and either reschedules or cancels it.
 */
package com.syrobex.mvp.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.syrobex.mvp.AlarmManagerBroadcastReceiver;
import com.syrobex.mvp.R;
import com.syrobex.mvp.data.DeadMob;
import com.syrobex.mvp.data.MobStore;
import com.syrobex.mvp.data.RespawnType;
import com.syrobex.mvp.util.Analytics;
import com.syrobex.mvp.util.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.holoeverywhere.preference.ListPreference;
import org.holoeverywhere.preference.Preference;
import org.holoeverywhere.preference.PreferenceFragment;
import org.holoeverywhere.preference.PreferenceScreen;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
  public interface SummaryProvider {
    String getSummary();
  }

  /**
   * Maps a preference key to its preference widget and the provider that computes its summary; it
   * is filled only in onCreate.
   */
  private Map<String, Pair<Preference, SummaryProvider>> summaryProviders;
  private MobStore alarmStore;
  private AppPrefs appPrefs;
  private Analytics analytics;

  public static SettingsFragment newInstance() {
    return new SettingsFragment();
  }

  public SettingsFragment() {
    summaryProviders = new HashMap<String, Pair<Preference, SummaryProvider>>();
  }

  /**
   * Keys with no registered provider are ignored, so the change listener can pass every key
   * through.
   */
  private void updateSummary(String key) {
    Pair<Preference, SummaryProvider> p = summaryProviders.get(key);
    if (p != null)
      p.first.setSummary(p.second.getSummary());
  }

  /**
   * Looks the preference up on the current screen, so it must run after addPreferencesFromResource
   * has loaded the layout.
   */
  private void registerSummary(String key, SummaryProvider summary) {
    summaryProviders.put(key, new Pair<Preference, SummaryProvider>(getPreferenceScreen().findPreference(key), summary));
  }

  /**
   * Uses the summaries as the list's visible labels too, so each entry reads the same in the
   * dialog and in the summary.
   */
  private void bindListPreference(String key, String[] values, String[] summaries, SharedPreferences preferences, PreferenceScreen screen) {
    bindListPreferenceWithLabels(key, values, summaries, summaries, preferences, screen);
  }

  private void bindListPreferenceWithLabels(String key, String[] values, String[] labels, String[] summaries,
                                            SharedPreferences preferences, PreferenceScreen screen) {
    registerSummary(key, new ListSummary(this, preferences, key, values, summaries));
    ListPreference list = (ListPreference)screen.findPreference(key);
    list.setEntries(labels);
    list.setEntryValues(values);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    appPrefs = AppPrefs.getInstance(getActivity());
    alarmStore = MobStore.getInstance(getActivity());
    analytics = new Analytics("Settings");

    addPreferencesFromResource(R.xml.preferences);

    String[] colors = {getString(R.string.none), getString(R.string.white), getString(R.string.red), getString(R.string.yellow), getString(R.string.green), getString(R.string.cyan), getString(R.string.blue), getString(R.string.purple)};
    // Stored light colours are the decimal strings of ARGB ints, which AppPrefs.getLightColor
    // parses back; the empty first value matches hasLightColor's check for no light.
    String[] colors_values = {"", Color.WHITE+"", Color.RED+"", Color.YELLOW+"", Color.GREEN+"", Color.CYAN+"", Color.BLUE+"", "-6356795"};
    String[] alarms = {getString(R.string.before_5_minute), getString(R.string.before_2_minute), getString(R.string.before_1_minute), getString(R.string.start_interval), getString(R.string.middle_interval), getString(R.string.end_interval)};
    String[] alarms_summary = {getString(R.string.before_5_minute_ext), getString(R.string.before_2_minute_ext), getString(R.string.before_1_minute_ext), getString(R.string.start_interval_ext), getString(R.string.middle_interval_ext), getString(R.string.end_interval_ext)};
    // These offsets feed AppPrefs.computeAlarmTime: negative values are minutes before expiry,
    // while 0, 1 and 2 pick the expiry, the midpoint of expiry and end time, or the end time.
    String[] alarms_values = {"-5", "-2", "-1", "0", "1", "2"};
    // Server types and regions are stored as enum ordinal strings, the form that
    // AppPrefs.getServerType and getRegion parse.
    String[] server_values =  {"0", "1"};
    String[] server_labels =  {getString(R.string.prerenewal), getString(R.string.renewal)};
    String[] region_values = {"0", "1"};
    String[] region_labels = {getString(R.string.kro), getString(R.string.iro)};

    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    registerSummary("__sound", new RingtoneSummary(this, preferences));

    PreferenceScreen ps = getPreferenceScreen();
    bindListPreference("__light", colors_values, colors, preferences, ps);
    bindListPreferenceWithLabels("__time", alarms_values, alarms, alarms_summary, preferences, ps);
    bindListPreference("__server_type", server_values, server_labels, preferences, ps);
    bindListPreference("__mvp_name", region_values, region_labels, preferences, ps);

    // If the package name is not found, the version summary is simply left unset; the exception is
    // printed and ignored.
    try {
      Context context = getActivity();
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      ps.findPreference("version").setSummary(getString(R.string.version, info.versionName));
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  @Override public void onPause() {
    super.onPause();
    PreferenceManager.getDefaultSharedPreferences(getActivity())
        .unregisterOnSharedPreferenceChangeListener(this);
  }

  @Override public void onResume() {
    super.onResume();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

    // Summaries are refreshed here because values may have changed while the listener was
    // unregistered during pause.
    for (String key : summaryProviders.keySet())
      updateSummary(key);

    prefs.registerOnSharedPreferenceChangeListener(this);
    analytics.sendScreenView();
  }

  @Override public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    updateSummary(key);

    if (key.equals("__server_type")) {
      RespawnType original = appPrefs.getServerType();
      // Flips the ordinal between 0 and 1; for example, a stored ordinal of 1 gives
      // RespawnType.values()[0], and the result decides which alarm variant to cancel.
      RespawnType newType = RespawnType.values()[(original.ordinal()+1)%2];

      // Loops over a copy because each pass removes the mob from the store.
      for (DeadMob d : new ArrayList<DeadMob>(alarmStore.getDeadMobs())) {
        AlarmManagerBroadcastReceiver.cancelAlarm(getActivity(), d, d.getMob().hasRespawn(newType));
        alarmStore.removeDeadMob(d.getId());
      }

      analytics.sendSession();
    }

    if (key.equals("__time")) {
      // Each alarm time is recomputed with the new offset; a time still in the future is
      // rescheduled, and one already past is cancelled instead.
      long now = System.currentTimeMillis();
      RespawnType t = appPrefs.getServerType();

      for(DeadMob d : alarmStore.getDeadMobs()) {
        long time = appPrefs.computeAlarmTime(d.getExpiry(), d.getEndTime());
        if (time >= now)
          AlarmManagerBroadcastReceiver.scheduleAlarm(getActivity(), d, d.getMob().hasSingleRespawn(t));
        else
          AlarmManagerBroadcastReceiver.cancelAlarm(getActivity(), d, d.getMob().hasRespawn(t));
      }
    }

    if (key.equals("__mvp_name")) {
      analytics.sendSession();
    }
  }
}

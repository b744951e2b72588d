/*
 * Wraps the default shared preferences in a process-wide singleton with typed accessors for the
 * app's settings keys, and turns the alarm timing setting into an alarm timestamp.
 */
package com.syrobex.mvp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.syrobex.mvp.data.RespawnType;
import com.syrobex.mvp.data.Server;

public class AppPrefs extends Prefs {
  /**
   * Enum settings are stored as ordinal strings, so reordering the RespawnType or Server constants
   * changes what stored values mean.
   */
  public static final String defaultServerType = ""+RespawnType.RENEWAL.ordinal();
  public static final String defaultRegion = ""+Server.kRO.ordinal();

  private static AppPrefs instance;

  private AppPrefs(SharedPreferences prefs) {
    super(prefs);
  }

  /**
   * Synchronized so that concurrent first calls create only one instance; the ctx argument of any
   * later call is ignored.
   */
  public static synchronized AppPrefs getInstance(Context ctx) {
    if (instance == null) {
      instance = new AppPrefs(PreferenceManager.getDefaultSharedPreferences(ctx));
    }

    return instance;
  }

  public long computeAlarmTime(long expiry, long endTime) {
    long time;
    // The setting is stored as a string, so getIntFromString parses it; an unset key gives 0.
    int offset = getIntFromString("__time", "0");

    switch(offset) {
      case 0: time = expiry; break;
      case 1: time = (endTime+expiry)/2; break;
      case 2: time = endTime; break;
      // Other offsets are minutes from expiry, so "-5" gives expiry minus 300000 ms. For case 1,
      // an expiry of 1000 and an endTime of 3000 give 2000.
      default: time = expiry+(offset*60*1000);
    }

    return time;
  }

  public void setSound(Uri uri) { putString("__sound", uri.toString()); }
  public void setRegion(Server s) { putString("__mvp_name", ""+s.ordinal()); }
  public void setServerType(RespawnType type) { putString("__server_type", ""+type.ordinal()); }
  public void setLightColor(String color) { putString("__light", color); }
  public void setNotification(boolean on) { putBoolean("__notification", on); }
  public boolean isNotification() { return getBoolean("__notification", true); }
  /**
   * An empty stored string means silence, which hasSound reports as false; an unset key falls back
   * to the system notification sound URI.
   */
  public Uri getSound() { return Uri.parse(getString("__sound", "content://settings/system/notification_sound")); }
  public void setTime(String time) { putString("__time", time); }
  public void setVibration(boolean on) { putBoolean("__vibration", on); }
  public void setDontShowSdDialog(boolean dontShow) { putBoolean("__show_sd_dialog", dontShow); }
  public boolean hasSound() { return !getString("__sound", "content://settings/system/notification_sound").equals(""); }
  public boolean isVibration() { return getBoolean("__vibration", true); }
  public int getLightColor() { return Integer.parseInt(getString("__light", "-256")); }
  public boolean hasLightColor() { return !getString("__light", "-256").equals(""); }
  public boolean isDontShowSdDialog() { return getBoolean("__show_sd_dialog", false); }

  /**
   * Returns true only on the first call ever, since it immediately saves SETUP as false.
   */
  public boolean consumeFirstRun() {
    boolean firstRun = getBoolean("SETUP", true);
    if (firstRun) putBoolean("SETUP", false);
    return firstRun;
  }

  public RespawnType getServerType() {
    // Throws if the stored string is not a number or not a valid ordinal index.
    return RespawnType.values()[Integer.parseInt(getString("__server_type", defaultServerType))];
  }

  public Server getRegion() {
    return Server.values()[Integer.parseInt(getString("__mvp_name", defaultRegion))];
  }
}

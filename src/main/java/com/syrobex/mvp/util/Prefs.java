/*
 * Thin wrapper over one SharedPreferences that reads typed values and writes single keys,
 * committing each write.
 */
package com.syrobex.mvp.util;

import android.content.SharedPreferences;

public class Prefs {
  private final SharedPreferences preferences;

  public Prefs(SharedPreferences prefs) {
    preferences = prefs;
  }

  public int getInt(String key, int defaultValue) {
    int ret = 0;

    try {
      ret = preferences.getInt(key, defaultValue);
    }
    catch(ClassCastException e) {
      ret = Integer.parseInt(preferences.getString(key, ""+defaultValue));
    }

    return ret;
  }

  public int getIntFromString(String key, String defaultValue) {
    return getInt(key, Integer.parseInt(defaultValue));
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    return preferences.getBoolean(key, defaultValue);
  }

  public String getString(String key, String defaultValue) {
    return preferences.getString(key, defaultValue);
  }

  public void putBoolean(String key, boolean value) {
    SharedPreferences.Editor edit = preferences.edit();
    edit.putBoolean(key, value);
    // commit writes to storage synchronously on the calling thread.
    edit.commit();
  }

  public void putString(String key, String value) {
    SharedPreferences.Editor edit = preferences.edit();
    edit.putString(key, value);
    edit.commit();
  }
}

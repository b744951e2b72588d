/*
 * Builds the summary shown under a list preference from the value currently stored under its key.
 */
package com.syrobex.mvp.list;

import android.content.SharedPreferences;

class ListSummary implements SettingsFragment.SummaryProvider {
  final SettingsFragment settings;
  final SharedPreferences preferences;
  final String key;
  final String[] values;
  final String[] summaries;

  ListSummary(SettingsFragment settings, SharedPreferences preferences, String key, String[] values, String[] summaries) {
    this.settings = settings;
    this.preferences = preferences;
    this.key = key;
    this.values = values;
    this.summaries = summaries;
  }

  @Override public String getSummary() {
    String cur = preferences.getString(key, "");
    String summary = "";

    // values and summaries are matched by index; an unset key reads as "" and, like any unmatched
    // value, leaves the summary empty.
    for (int i = 0; i < values.length; i++)
      if (cur.equals(values[i])) {
        summary = summaries[i];
        break;
      }

    return summary;
  }
}

/*
 * Describes the stored notification sound for the settings screen as silence, a fallback label, or
 * the ringtone's own title.
 */
package com.syrobex.mvp.list;

import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.syrobex.mvp.R;

class RingtoneSummary implements SettingsFragment.SummaryProvider {
  final SettingsFragment settings;
  final SharedPreferences preferences;

  RingtoneSummary(SettingsFragment settings, SharedPreferences preferences) {
    this.settings = settings;
    this.preferences = preferences;
  }

  @Override public String getSummary() {
    String soundSummary = "";
    String soundStr = preferences.getString("__sound", "");
    // An empty or missing "__sound" value means no sound was chosen, so the summary reads as
    // silence.
    if (soundStr.equals(""))
      soundSummary = settings.getString(R.string.silence);
    else {
      Ringtone sound = RingtoneManager.getRingtone(settings.getActivity(), Uri.parse(soundStr));
      // getRingtone returns null when no ringtone can be made from the URI, and the fallback label
      // is then formatted with the silence text.
      if (sound == null)
        soundSummary = settings.getString(R.string.default_ringtone, settings.getString(R.string.silence));
      else
        soundSummary = sound.getTitle(settings.getActivity());
    }
    return soundSummary;
  }
}

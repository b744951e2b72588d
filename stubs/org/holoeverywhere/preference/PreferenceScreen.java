// Stand-in for the Holo theme library's PreferenceScreen (not served by any registry): a handle on a
// framework preference screen.
package org.holoeverywhere.preference;

public class PreferenceScreen {
    final android.preference.PreferenceScreen screen;

    PreferenceScreen(android.preference.PreferenceScreen screen) {
        this.screen = screen;
    }

    /**
     * Gives a new wrapper per call, unlike the library, which returns the same preference.
     */
    public Preference findPreference(CharSequence key) {
        android.preference.Preference preference = screen.findPreference(key);
        if (preference instanceof android.preference.ListPreference) {
            return new ListPreference((android.preference.ListPreference) preference);
        }
        return preference == null ? null : new Preference(preference);
    }
}

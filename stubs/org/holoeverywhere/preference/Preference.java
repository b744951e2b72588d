// Stand-in for the Holo theme library's Preference (not served by any registry): a handle on a
// framework preference.
package org.holoeverywhere.preference;

public class Preference {
    final android.preference.Preference preference;

    Preference(android.preference.Preference preference) {
        this.preference = preference;
    }

    public void setSummary(CharSequence summary) {
        preference.setSummary(summary);
    }
}

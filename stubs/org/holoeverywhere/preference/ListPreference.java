// Stand-in for the Holo theme library's ListPreference (not served by any registry): a handle on a
// framework list preference.
package org.holoeverywhere.preference;

public class ListPreference extends Preference {
    /**
     * Only findPreference makes these; the library's preferences are inflated from XML.
     */
    ListPreference(android.preference.ListPreference preference) {
        super(preference);
    }

    public void setEntries(CharSequence[] entries) {
        ((android.preference.ListPreference) preference).setEntries(entries);
    }

    public void setEntryValues(CharSequence[] entryValues) {
        ((android.preference.ListPreference) preference).setEntryValues(entryValues);
    }
}

// Stand-in for the Holo theme library's PreferenceFragment (not served by any registry): a support
// fragment that keeps the real preferences in a headless framework PreferenceFragment and shows
// them in its own list.
package org.holoeverywhere.preference;

import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public abstract class PreferenceFragment extends Fragment {

    /** Holds the preferences; it also receives the ringtone picker's answer. */
    public static class Holder extends android.preference.PreferenceFragment {
    }

    private Holder holder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The library's fragment owns its preferences; here a headless framework fragment, found
        // again by class-name tag, holds them.
        FragmentManager fm = getActivity().getFragmentManager();
        String tag = getClass().getName();
        holder = (Holder) fm.findFragmentByTag(tag);
        if (holder == null) {
            holder = new Holder();
            fm.beginTransaction().add(holder, tag).commit();
            fm.executePendingTransactions();
        }
    }

    public void addPreferencesFromResource(int preferencesResId) {
        holder.addPreferencesFromResource(preferencesResId);
    }

    /**
     * Wraps anew on every call, unlike the library's single screen object.
     */
    public PreferenceScreen getPreferenceScreen() {
        return new PreferenceScreen(holder.getPreferenceScreen());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        holder.getPreferenceScreen().bind(listView);
        return listView;
    }
}

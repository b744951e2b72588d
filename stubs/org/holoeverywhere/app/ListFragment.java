// Stand-in for the Holo theme library's ListFragment (not served by any registry): a support
// ListFragment whose list is the Holo ListView and whose item clicks arrive with that type.
package org.holoeverywhere.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.holoeverywhere.widget.ListView;

public class ListFragment extends android.support.v4.app.ListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A bare list, unlike the support default layout, so setEmptyText and setListShown throw
        // IllegalStateException.
        ListView listView = new ListView(getActivity());
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    public void onListItemClick(android.widget.ListView l, View v, int position, long id) {
        onListItemClick((ListView) l, v, position, id);
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
    }
}

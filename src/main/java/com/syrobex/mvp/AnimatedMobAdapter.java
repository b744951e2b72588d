package com.syrobex.mvp;

import android.widget.ListView;

import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.DismissableManager;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;

/**
 * Just a holder with setters already called.
 */
public class AnimatedMobAdapter extends SwipeDismissAdapter {

    public AnimatedMobAdapter(ListView listView, MobListAdapter adapter, OnDismissCallback deletable) {

        super(adapter, deletable);
        this.setAbsListView(listView);
        // deletable must also be a DismissableManager, or this cast throws ClassCastException.
        this.getDismissTouchListener().setDismissableManager((DismissableManager) deletable);
    }
}

package com.syrobex.mvp;

import android.widget.ListView;

import com.b.a.a.a.a;
import com.b.a.a.a.b;
import com.b.a.a.a.c;

/**
 * Just a holder with setters already called.
 */
public class AnimatedMobAdapter extends c {

    public AnimatedMobAdapter(ListView listView, MobListAdapter adapter, b deletable) {

        super(adapter, deletable);
        this.a(listView);
        // deletable must also be an a, or this cast throws ClassCastException.
        this.b().a((a) deletable);
    }
}

/*
 * Refreshes the owning list on each broadcast that matches the fragment's refresh filter; it
 * receives broadcasts only while the fragment has it registered, from onResume to onPause.
 */
package com.syrobex.mvp.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
    final BossListFragment owner;

    RefreshReceiver(BossListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.refreshList();
    }
}

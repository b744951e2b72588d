/*
 * List variant showing every mob that has a respawn on the chosen server type, together with the
 * stored dead-mob entries. It keeps the adapter it builds, so refresh and search act on that
 * adapter and the swipe callback can read its row types.
 */
package com.syrobex.mvp.list;

import android.content.Context;

import com.syrobex.mvp.MobListAdapter;
import com.syrobex.mvp.data.RespawnType;

public class AllBossListFragment extends BossListFragment {

    @Override
    protected String getTitle() {
        return "All Boss";
    }

    /**
     * Null until createAdapter runs; refreshList and applyFilter skip their work while it is null.
     */
    MobListAdapter adapter;

    @Override
    protected synchronized MobListAdapter createAdapter(
            Context context, RespawnType type) {
        adapter = new MobListAdapter(context, dataManager.getMobsWithRespawn(type), dataManager.getDeadMobs(), type, analytics);
        return adapter;
    }

    @Override
    protected SwipeDismissCallback createCallback() {
        return new AllBossCallback(this);
    }

    @Override
    protected void refreshList() {
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void applyFilter(String query) {
        if(adapter != null) {
            adapter.getFilter().filter(query);
        }
    }

}

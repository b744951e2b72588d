/*
 * List variant showing only favorite mobs for the chosen server type, plus the dead-mob entries.
 * Unlike the all-boss list, swiping a plain mob row here takes the mob off the favorites.
 */
package com.syrobex.mvp.list;

import android.content.Context;

import com.syrobex.mvp.MobListAdapter;
import com.syrobex.mvp.data.Mob;
import com.syrobex.mvp.data.RespawnType;

public class FavoriteBossListFragment extends BossListFragment {

    @Override
    protected String getTitle() {
        return "Favorite Boss";
    }

    /**
     * Kept so that refresh, search, dismissFavorite and FavoriteSwipeCallback act on the adapter
     * createAdapter built; it is null before then.
     */
    MobListAdapter adapter;

    @Override
    protected synchronized MobListAdapter createAdapter(
            Context context, RespawnType type) {
        adapter = new MobListAdapter(getActivity(), dataManager.getFavoriteMobs(type), dataManager.getDeadMobs(), type, analytics);
        return adapter;
    }

    /**
     * Clears the stored flag, drops the row from the adapter directly, notifies the list, and logs
     * the change under "Swipe".
     */
    void dismissFavorite(Mob mob) {
        dataManager.setFavorite(mob, false);
        adapter.removeMob(mob);
        refreshList();
        analytics.removeFavorite("Swipe", mob);
    }

    @Override
    protected SwipeDismissCallback createCallback() {
        return new FavoriteSwipeCallback(this);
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

/*
 * Swipe handler for the favorites list: dismissing a dead-mob row removes its alarm, and
 * dismissing a mob row takes the mob off the favorites.
 */
package com.syrobex.mvp.list;

import android.view.ViewGroup;

import com.syrobex.mvp.data.DeadMob;
import com.syrobex.mvp.data.Mob;

class FavoriteSwipeCallback extends BossListFragment.SwipeDismissCallback {
    final FavoriteBossListFragment owner;

    FavoriteSwipeCallback(FavoriteBossListFragment owner) {
        this.owner = owner;
    }

    public void onDismiss(ViewGroup parent, int[] reverseSortedPositions) {
        for(int p : reverseSortedPositions) {
            switch(owner.adapter.getItemViewType(p)) {
            // view type 1: a dead mob row
            case 1:
                // Passing false makes removeAlarm log the removal as "Swipe".
                owner.removeAlarm((DeadMob) owner.adapter.getItem(p), false);
                break;
            // view type 2: a mob row
            case 2:
                owner.dismissFavorite((Mob) owner.adapter.getItem(p));
                break;
            default:
                com.a.a.d.a(new RuntimeException("I don't know the item view type " + owner.adapter.getItemViewType(p)));
                break;
            }
        }
    }

    public boolean isDismissable(long id, int position) {
        int viewType = owner.adapter.getItemViewType(position);
        // Any other view type returns false and cannot be swiped.
        return viewType == 1 || viewType == 2;
    }
}

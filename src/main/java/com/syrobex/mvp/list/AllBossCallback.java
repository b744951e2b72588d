/*
 * Swipe handler for AllBossListFragment: only dead-mob rows can be swiped, and each dismissed row
 * has its alarm removed through the fragment under the swipe analytics label.
 */
package com.syrobex.mvp.list;

import android.view.ViewGroup;

import com.syrobex.mvp.data.DeadMob;

class AllBossCallback extends BossListFragment.SwipeDismissCallback {
    final AllBossListFragment owner;

    AllBossCallback(AllBossListFragment owner) {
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
            default:
                com.a.a.d.a(new RuntimeException("I don't know the item view type " + owner.adapter.getItemViewType(p)));
                break;
            }
        }
    }

    public boolean isDismissable(long id, int position) {
        // Every type other than 1 returns false, so plain mob rows stay fixed in this list.
        return owner.adapter.getItemViewType(position) == 1;
    }
}

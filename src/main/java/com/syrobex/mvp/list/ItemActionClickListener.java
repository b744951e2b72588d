/*
 * Handles a tap in the dead-mob menu that showItemMenu builds, dispatching to re-time, remove or
 * favorite toggle.
 */
package com.syrobex.mvp.list;

import android.content.DialogInterface;

import com.syrobex.mvp.data.DeadMob;

class ItemActionClickListener implements DialogInterface.OnClickListener {
    final BossListFragment owner;
    final boolean isExpired;
    final DeadMob item;

    ItemActionClickListener(BossListFragment owner, boolean isExpired, DeadMob item) {
        this.owner = owner;
        this.isExpired = isExpired;
        this.item = item;
    }

    public void onClick(DialogInterface dialog, int i) {
        // an expired item has the extra "killed again" entry at the top
        switch(isExpired ? i - 1 : i) {
        // The shift makes both menu layouts share cases: expired rows 0, 1, 2 become -1, 0, 1,
        // while non-expired rows 0, 1 stay 0, 1. Case -1 is therefore reached only for expired
        // items.
        case -1:
            owner.pickTimeForItem(item);
            break;
        case 0:
            owner.removeAlarm(item, true);
            break;
        case 1:
            owner.toggleFavorite(item.getMob());
            break;
        default:
            // An index outside the menu's rows throws.
            throw new RuntimeException();
        }
    }
}

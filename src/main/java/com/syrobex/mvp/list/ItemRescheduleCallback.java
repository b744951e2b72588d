/*
 * Re-times a dead-mob entry: removes the stored entry by id, then calls scheduleAlarm to create a
 * new one for the same mob and respawn, logged with the dialog label.
 */
package com.syrobex.mvp.list;

import com.syrobex.mvp.MainActivity;
import com.syrobex.mvp.data.DeadMob;
import com.syrobex.mvp.data.Mob;
import com.syrobex.mvp.data.Respawn;

class ItemRescheduleCallback implements MainActivity.Listener {
    final BossListFragment owner;
    final DeadMob item;
    final Mob mob;
    final Respawn respawn;

    ItemRescheduleCallback(BossListFragment owner, DeadMob item, Mob mob,
            Respawn respawn) {
        this.owner = owner;
        this.item = item;
        this.mob = mob;
        this.respawn = respawn;
    }

    @Override
    public void onTimeSelected(long time) {
        // Removing first means the store does not hold both the old and the new entry.
        owner.dataManager.removeDeadMob(item.getId());
        owner.scheduleAlarm(mob, respawn, time, true);
    }
}

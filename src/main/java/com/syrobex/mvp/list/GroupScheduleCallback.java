/*
 * Receives the time of death chosen for a new kill and hands it to scheduleAlarm, with the mob and
 * respawn captured when the time dialog opened and the list analytics label.
 */
package com.syrobex.mvp.list;

import com.syrobex.mvp.MainActivity;
import com.syrobex.mvp.data.Mob;
import com.syrobex.mvp.data.Respawn;

class GroupScheduleCallback implements MainActivity.Listener {
    final BossListFragment owner;
    final Mob mob;
    final Respawn respawn;

    GroupScheduleCallback(BossListFragment owner, Mob mob, Respawn respawn) {
        this.owner = owner;
        this.mob = mob;
        this.respawn = respawn;
    }

    @Override
    public void onTimeSelected(long time) {
        owner.scheduleAlarm(mob, respawn, time, false);
    }
}

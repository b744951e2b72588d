package com.syrobex.mvp.list;

import com.syrobex.mvp.MainActivity;
import com.syrobex.mvp.data.Mob;
import com.syrobex.mvp.data.Respawn;

class GroupScheduleCallback implements MainActivity.Listener {
    final BossListFragment owner;
    final Mob map;
    final Respawn group;

    GroupScheduleCallback(BossListFragment owner, Mob map, Respawn group) {
        this.owner = owner;
        this.map = map;
        this.group = group;
    }

    @Override
    public void onTimeSelected(long time) {
        // A first schedule from the list, which scheduleAlarm logs as "Lista".
        owner.scheduleAlarm(map, group, time, false);
    }
}

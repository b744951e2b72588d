/*
 * Turns a tap in the map-selection dialog into the time-choice step, using the same respawn list
 * the dialog was built from, so row i is mapList.get(i).
 */
package com.syrobex.mvp.list;

import android.content.DialogInterface;

import com.syrobex.mvp.data.Mob;
import com.syrobex.mvp.data.Respawn;

import java.util.List;

class MapChoiceClickListener implements DialogInterface.OnClickListener {
    final BossListFragment owner;
    final Mob mob;
    final List<Respawn> mapList;

    MapChoiceClickListener(BossListFragment owner, Mob mob, List<Respawn> mapList) {
        this.owner = owner;
        this.mob = mob;
        this.mapList = mapList;
    }

    public void onClick(DialogInterface dialog, int i) {
        owner.pickTimeForRespawn(mob, mapList.get(i));
    }
}

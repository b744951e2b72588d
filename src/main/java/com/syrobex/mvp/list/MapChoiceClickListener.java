package com.syrobex.mvp.list;

import android.content.DialogInterface;

import com.syrobex.mvp.data.Mob;
import com.syrobex.mvp.data.Respawn;

import java.util.List;

class MapChoiceClickListener implements android.content.DialogInterface.OnClickListener {
    final BossListFragment owner;
    final Mob map;
    final List mapList;

    MapChoiceClickListener(BossListFragment owner, Mob map, List mapList) {
        this.owner = owner;
        this.map = map;
        this.mapList = mapList;
    }

    public void onClick(DialogInterface dialog, int i) {
        // i indexes the same list the dialog shows.
        owner.pickTimeForGroup(map, (Respawn) mapList.get(i));
    }
}

/*
 * Saves a mob row's favorite checkbox: each change of the check stores the new state for the bound
 * mob through the adapter's MobStore, then logs a matching add or remove favorite event in the
 * adapter's Analytics.
 */
package com.syrobex.mvp;

import android.widget.CompoundButton;

import com.syrobex.mvp.data.Mob;

class FavoriteListener implements CompoundButton.OnCheckedChangeListener {
    final MobListAdapter adapter;
    final Mob mob;

    FavoriteListener(MobListAdapter adapter, Mob mob) {

        this.adapter = adapter;
        this.mob = mob;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        adapter.store.setFavorite(this.mob, isChecked);

        // Analytics event
        if (isChecked)
            this.adapter.analytics.addFavorite("Estrella", mob);
        else
            this.adapter.analytics.removeFavorite("Estrella", mob);
    }
}

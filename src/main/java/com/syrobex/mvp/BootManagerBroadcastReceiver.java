/*
 * When its broadcast arrives, reloads all stored dead mobs and reschedules their future alarms,
 * since AlarmManager alarms do not survive a reboot.
 */
package com.syrobex.mvp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrobex.mvp.data.MobStore;

public class BootManagerBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MobStore mobStore = MobStore.getInstance(context);
        AlarmManagerBroadcastReceiver.scheduleAll(context, mobStore.getDeadMobs());
    }
}

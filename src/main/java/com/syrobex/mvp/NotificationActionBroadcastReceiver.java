/*
 * Handles the two action buttons on the respawn notification. The static factories build the
 * intents that AlarmManagerBroadcastReceiver wraps in PendingIntents, and onReceive reads the same
 * extras and dispatches by action. Remove deletes the dead-mob record, broadcasts a list refresh,
 * cancels the notification and logs analytics. Killed again replaces the record with one timed
 * from now and schedules its alarm. It then refreshes the lists and briefly shows the next respawn
 * window.
 */
package com.syrobex.mvp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.syrobex.mvp.data.DeadMob;
import com.syrobex.mvp.data.Mob;
import com.syrobex.mvp.data.MobStore;
import com.syrobex.mvp.data.Respawn;
import com.syrobex.mvp.data.RespawnType;
import com.syrobex.mvp.data.Server;
import com.syrobex.mvp.util.Analytics;
import com.syrobex.mvp.util.AppPrefs;
import com.syrobex.mvp.list.BossListFragment;

public class NotificationActionBroadcastReceiver extends BroadcastReceiver {
    /**
     * The extra keys must match the ones onReceive reads. Each factory differs by action, which
     * keeps their PendingIntents apart.
     */
    public static Intent createRemoveIntent(long deadMobId, int mobId) {
        Intent removeIntent = new Intent("com.syrobex.mvp.ACTION_REMOVE");
        removeIntent.putExtra("com.syrobex.mvp.EXTRA_DEAD_MOB_ID", deadMobId);
        removeIntent.putExtra("com.syrobex.mvp.EXTRA_MOB_ID", mobId);
        return removeIntent;
    }

    public static Intent createKilledAgainIntent(long deadMobId, int mobId, String mapId) {
        Intent killedAgainIntent = new Intent("com.syrobex.mvp.ACTION_KILLED_AGAIN");
        killedAgainIntent.putExtra("com.syrobex.mvp.EXTRA_DEAD_MOB_ID", deadMobId);
        killedAgainIntent.putExtra("com.syrobex.mvp.EXTRA_MOB_ID", mobId);
        killedAgainIntent.putExtra("com.syrobex.mvp.EXTRA_MAP_ID", mapId);
        return killedAgainIntent;
    }

    private void cancelNotification(Context context) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 is the single id AlarmManagerBroadcastReceiver and showNextRespawn post under.
        manager.cancel(0);
    }

    private void removeMob(Context context, MobStore mobStore, long deadMobId, int mobId) {
        mobStore.removeDeadMob(deadMobId);
        // The mob is looked up only to label the analytics event.
        Mob mob = mobStore.getMobById(mobId);

        Intent refreshIntent = BossListFragment.createRefreshIntent();
        context.sendBroadcast(refreshIntent);
        cancelNotification(context);

        new Analytics(null).removeRespawn("Notificaci\u00f3n", mob);
    }

    /**
     * Uses the region and server type currently in preferences, not necessarily those of the
     * original record, and finds the respawn by map id. The old record is removed before the new
     * one is added with the current time as the kill time. The new alarm is then scheduled from
     * the new record's expiry.
     */
    private void markKilledAgain(Context context, MobStore mobStore, long deadMobId, int mobId,
                                 String mapId) {
        AppPrefs preferences = AppPrefs.getInstance(context);
        Server server = preferences.getRegion();
        RespawnType type = preferences.getServerType();
        Mob mob = mobStore.getMobById(mobId);
        Respawn respawn = mob.findRespawn(type, mapId);

        mobStore.removeDeadMob(deadMobId);
        DeadMob deadMob = mobStore.addDeadMob(mob, respawn, type, System.currentTimeMillis());

        AlarmManagerBroadcastReceiver.scheduleAlarm(context, deadMob, mob.hasSingleRespawn(type));

        Intent refreshIntent = BossListFragment.createRefreshIntent();
        context.sendBroadcast(refreshIntent);
        showNextRespawn(context, mob.getName(server), deadMob.getExpiry(), deadMob.getEndTime());

        new Analytics(null).addRespawn("Notificaci\u00f3n", mob);
    }

    /**
     * Posts under id 0, replacing the alarm notification, with text built from the formatted
     * expiry-to-end range.
     */
    private void showNextRespawn(Context context, String mobName, long expiry, long endTime) {
        Resources resources = context.getResources();
        Intent mainActivityIntent = MainActivity.createIntent(context);
        PendingIntent contentPendingIntent = PendingIntent.getActivity(context, 0, mainActivityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(mobName)
                .setAutoCancel(true)
                .setContentIntent(contentPendingIntent);

        String text = resources.getString(R.string.next_respawn,
                MobListAdapter.formatTimeRange(resources, expiry, endTime));

        builder.setContentText(text);

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(0, builder.build());

        // The Handler binds to the thread running onReceive, which is the main thread for
        // broadcasts. It cancels this notification after 4000 ms, that is 4 seconds.
        new Handler().postDelayed(new CancelNotificationRunnable(this, manager), 4000L);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MobStore mobStore = MobStore.getInstance(context);
        long deadMobId = intent.getLongExtra("com.syrobex.mvp.EXTRA_DEAD_MOB_ID", 0);
        int mobId = intent.getIntExtra("com.syrobex.mvp.EXTRA_MOB_ID", 0);
        String action = intent.getAction();

        // An action other than the two known ones throws IllegalStateException. A null action
        // throws when equals is called on it.
        if (action.equals("com.syrobex.mvp.ACTION_KILLED_AGAIN")) {
            String mapId = intent.getStringExtra("com.syrobex.mvp.EXTRA_MAP_ID");
            markKilledAgain(context, mobStore, deadMobId, mobId, mapId);
        } else if (action.equals("com.syrobex.mvp.ACTION_REMOVE")) {
            removeMob(context, mobStore, deadMobId, mobId);
        } else {
            throw new IllegalStateException("wtf?");
        }
    }
}

/*
 * Schedules and cancels exact wake-up alarms for each recorded dead mob, and posts a notification
 * when one of those alarms fires. scheduleAlarm and cancelAlarm both get their PendingIntent from
 * createPendingIntent, so a given DeadMob always maps to the same alarm slot. The alarm intent
 * carries the mob's ids, name, map and a map-name flag as extras. onReceive reads these back and
 * hands them to showNotification when notifications are enabled in AppPrefs. The notification's
 * two actions are intents built by NotificationActionBroadcastReceiver, which handles the user's
 * choice.
 */
package com.syrobex.mvp;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.syrobex.mvp.data.DeadMob;
import com.syrobex.mvp.data.MobStore;
import com.syrobex.mvp.data.Mob;
import com.syrobex.mvp.data.Respawn;
import com.syrobex.mvp.data.RespawnType;
import com.syrobex.mvp.util.AppPrefs;

import java.util.List;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * The extra keys here are the ones onReceive reads. If a key is renamed on only one side,
     * onReceive silently falls back to its defaults (0, null or false). The mob name is captured
     * as text now, when the alarm is scheduled, not when it fires.
     */
    private static Intent createAlarmIntent(long deadMobId, Mob mob, Respawn respawn, boolean showMapName) {
        Intent intent = new Intent("com.syrobex.mvp.ACTION_ALARM");
        intent.putExtra("extra.dead_mob_id", deadMobId);
        intent.putExtra("extra.mob_id", mob.getId());
        intent.putExtra("extra.mob_name", mob.toString());
        intent.putExtra("extra.map_id", respawn.getMapId());
        intent.putExtra("extra.show_map_name", showMapName);
        return intent;
    }

    /**
     * Shrinks the drawable to fit the platform's notification large-icon box and keeps its aspect
     * ratio. An image already within both limits is returned as an unscaled copy. Example with a
     * 64x64 box: 128x96 gives width 64 and height 96*64/128 = 48, so 64x48. A 96x192 image first
     * gives height 128, which is too tall, so it is refitted to height 64 and width 96*64/192 =
     * 32.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private Bitmap getScaledLargeIcon(Resources resources, int drawableId) {
        float maxWidth = resources.getDimension(android.R.dimen.notification_large_icon_width);
        float maxHeight = resources.getDimension(android.R.dimen.notification_large_icon_height);

        // The cast requires the drawable to be a BitmapDrawable; any other drawable type throws
        // ClassCastException.
        BitmapDrawable sourceDrawable = (BitmapDrawable) resources.getDrawable(drawableId);
        Bitmap source = sourceDrawable.getBitmap();
        // Work on a copy so that the recycle below frees only the copy, never the bitmap the
        // drawable holds.
        Bitmap copy = source.copy(source.getConfig(), false);

        int sourceWidth = copy.getWidth();
        int sourceHeight = copy.getHeight();

        final Bitmap result;

        // Scaling happens only when at least one side exceeds its limit. Smaller images are never
        // enlarged.
        if (maxWidth < sourceWidth || maxHeight < sourceHeight) {
            // Calculate the correct width/height.
            float width = maxWidth;
            float height = (sourceHeight * width) / sourceWidth;

            // Fitting to the width left the image too tall, so fit to the height instead and
            // derive the width from it.
            if (!(height <= maxHeight)) {
                height = maxHeight;
                width = (sourceWidth * height) / sourceHeight;
            }

            result = Bitmap.createScaledBitmap(copy, Math.round(width), Math.round(height), true /* filter */);

            // createScaledBitmap can hand back its input unchanged, so the copy is recycled only
            // when a new bitmap was produced.
            if (copy != result) {
                copy.recycle();
            }
        } else {
            result = copy;
        }

        return result;
    }

    /**
     * The large icon is added only on Honeycomb and later; on older versions it stays null. All
     * three PendingIntents use request code 0 with FLAG_UPDATE_CURRENT, and the notification id is
     * 0. So each alarm notification replaces the previous one, and the action intents carry the
     * newest dead mob's extras. The two broadcast intents differ by action, so they remain
     * separate PendingIntents despite sharing the request code.
     */
    private void showNotification(Context context, long deadMobId, int mobId, String mobName, String mapId, boolean showMapName) {
        Bitmap largeIcon = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            int drawableId = Mob.getDrawableId(context, mobId);
            largeIcon = getScaledLargeIcon(context.getResources(), drawableId);
        }

        Intent killedAgainIntent = NotificationActionBroadcastReceiver.createKilledAgainIntent(deadMobId, mobId, mapId);
        PendingIntent killedAgainPendingIntent =
                PendingIntent.getBroadcast(context, 0, killedAgainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent removeIntent = NotificationActionBroadcastReceiver.createRemoveIntent(deadMobId, mobId);
        PendingIntent removePendingIntent =
                PendingIntent.getBroadcast(context, 0, removeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent mainActivityIntent = MainActivity.createIntent(context);
        PendingIntent contentPendingIntent = PendingIntent.getActivity(context, 0, mainActivityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(largeIcon)
                .setContentTitle(mobName)
                .setAutoCancel(true)
                .setContentInfo(MobStore.getInstance(context).countRespawned() + "")
                .setContentIntent(contentPendingIntent)
                .addAction(R.drawable.ic_action_add_alarm, context.getString(R.string.killed_again), killedAgainPendingIntent)
                .addAction(R.drawable.ic_action_discard, context.getString(R.string.remove), removePendingIntent);

        if (showMapName) {
            builder.setContentText(mapId);
        }

        AppPrefs preferences = AppPrefs.getInstance(context);

        if (preferences.hasSound()) {
            builder.setSound(preferences.getSound());
        }

        // Only vibration may come from the notification defaults. Leaving out DEFAULT_SOUND and
        // DEFAULT_LIGHTS keeps them from overriding the sound and light colour chosen in
        // preferences.
        int defaults = preferences.isVibration() ? Notification.DEFAULT_VIBRATE : 0;

        if (preferences.hasLightColor()) {
            // The light blinks 500 ms on and 2500 ms off.
            builder.setLights(preferences.getLightColor(), 500, 2500);
        }

        builder.setDefaults(defaults);

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 0 is shared with NotificationActionBroadcastReceiver, which cancels or replaces this
        // same notification.
        manager.notify(0, builder.build());
    }

    /**
     * The fire time comes from AppPrefs.computeAlarmTime using the dead mob's expiry and end time.
     * The map name is shown only for mobs without a single respawn, so showMapName is the inverse
     * of singleRespawn. From KitKat on, set() may be deferred and batched, so setExact is used
     * there. RTC_WAKEUP counts in wall-clock time and wakes the device. Rescheduling the same dead
     * mob replaces its earlier alarm, because the PendingIntent matches.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void scheduleAlarm(Context context, DeadMob deadMob, boolean singleRespawn) {
        AppPrefs preferences = AppPrefs.getInstance(context);
        long alarmTime = preferences.computeAlarmTime(deadMob.getExpiry(), deadMob.getEndTime());
        PendingIntent pendingIntent = createPendingIntent(context, deadMob, !singleRespawn);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getAlarmManager(context).setExact(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
        } else {
            getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
        }
    }

    /**
     * The current time is read once for the whole list. Mobs whose alarm time has already passed
     * are skipped rather than fired at once. An empty list schedules nothing. This runs on boot
     * and on a fresh MainActivity start.
     */
    public static void scheduleAll(Context context, List<DeadMob> deadMobs) {
        long currentTimeMillis = System.currentTimeMillis();
        AppPrefs preferences = AppPrefs.getInstance(context);
        RespawnType serverType = preferences.getServerType();

        for (DeadMob deadMob : deadMobs) {
            long alarmTime = preferences.computeAlarmTime(deadMob.getExpiry(), deadMob.getEndTime());
            if (alarmTime < currentTimeMillis) {
                continue;
            }
            scheduleAlarm(context, deadMob, deadMob.getMob().hasSingleRespawn(serverType));
        }
    }

    /**
     * Matching uses the request code and the intent's action, not its extras. Cancellation
     * therefore works as long as deadMob.hashCode() still has the value it had at scheduling time.
     */
    public static void cancelAlarm(Context context, DeadMob deadMob, boolean singleRespawn) {
        PendingIntent pendingIntent = createPendingIntent(context, deadMob, !singleRespawn);
        getAlarmManager(context).cancel(pendingIntent);
    }

    private static PendingIntent createPendingIntent(Context context, DeadMob deadMob, boolean showMapName) {
        Intent intent = createAlarmIntent(deadMob.getId(), deadMob.getMob(), deadMob.getRespawn(), showMapName);
        // The dead mob's hash code is the request code that keeps each mob's alarm separate. Dead
        // mobs with equal hash codes share a single alarm slot.
        return PendingIntent.getBroadcast(context, deadMob.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras come back as 0, null or false. When notifications are turned off, the
        // alarm is consumed with no visible effect.
        long deadMobId = intent.getLongExtra("extra.dead_mob_id", 0);
        int mobId = intent.getIntExtra("extra.mob_id", 0);
        String mobName = intent.getStringExtra("extra.mob_name");
        String mapId = intent.getStringExtra("extra.map_id");
        boolean showMapName = intent.getBooleanExtra("extra.show_map_name", false);
        AppPrefs preferences = AppPrefs.getInstance(context);

        if (preferences.isNotification()) {
            showNotification(context, deadMobId, mobId, mobName, mapId, showMapName);
        }
    }
}

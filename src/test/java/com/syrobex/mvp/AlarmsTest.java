/*
 * Robolectric tests that drive the alarm receiver end to end. Kills are recorded in the store and
 * their alarms are fired through the shadow alarm manager. The tests then check the posted
 * notification, its action intents, the boot broadcast and the first-run sound install against the
 * store and AppPrefs. Each test starts from Harness.freshInstall so the singletons point at that
 * test's application, and launch runs the activity's startup work before alarms are fired.
 */
package com.syrobex.mvp;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;

import com.syrobex.mvp.data.DeadMob;
import com.syrobex.mvp.data.Mob;
import com.syrobex.mvp.data.MobStore;
import com.syrobex.mvp.data.RespawnType;
import com.syrobex.mvp.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.syrobex.mvp.Harness.alarms;
import static com.syrobex.mvp.Harness.context;
import static com.syrobex.mvp.Harness.idle;
import static com.syrobex.mvp.Harness.kill;
import static com.syrobex.mvp.Harness.launch;
import static com.syrobex.mvp.Harness.list;
import static com.syrobex.mvp.Harness.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alarms, their notification and its actions, boot, and the sound install, as Android runs them. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
    /**
     * One hour in milliseconds, used to place kill times before now.
     */
    static final long HOUR = 3600000L;

    MobStore store;
    AppPrefs prefs;

    @Before
    public void setUp() throws Exception {
        Harness.freshInstall();
        store = MobStore.getInstance(context());
        prefs = AppPrefs.getInstance(context());
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Fires the alarm set for the kill, as the alarm manager does. */
    private static Notification fire(DeadMob kill) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // Alarms are matched by trigger time only, so every alarm sharing the kill's expiry
            // fires. If none matches, nothing fires and the method returns whatever notification
            // id 0 already holds.
            if (alarm.triggerAtTime == kill.getExpiry()) {
                alarms().fireAlarm(alarm);
            }
        }
        idle();
        // Idling lets the broadcast reach the receiver. Every respawn notification is read back
        // under id 0, so a later fire replaces the earlier one.
        return notifications().getNotification(0);
    }

    @Test
    public void theAlarmPostsTheRespawnNotification() throws Exception {
        long now = System.currentTimeMillis();
        kill(1039, now - 3 * HOUR);
        Mob mob = store.getMobById(1785);
        // Atroce is killed now on ra_fild03, one of its several maps, so that map name becomes the
        // notification text.
        DeadMob atroce = store.addDeadMob(mob, mob.findRespawn(RespawnType.RENEWAL, "ra_fild03"), RespawnType.RENEWAL, now);
        DeadMob drake = kill(1112, now);
        launch();

        Notification notification = fire(atroce);
        assertEquals("Atroce", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("ra_fild03", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("1", notification.extras.getString(Notification.EXTRA_INFO_TEXT));
        // Atroce's picture, no larger than a large icon (the system shrinks it further)
        Bitmap icon = notification.getLargeIcon().getBitmap();
        assertTrue(icon.getWidth() <= context().getResources().getDimension(android.R.dimen.notification_large_icon_width));
        // The centre pixel is compared with an exact ARGB value, so any change to the boss
        // drawable or to its scaling breaks this check.
        assertEquals(0xFFD84315, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
        assertEquals(prefs.getSound(), notification.sound);
        assertEquals(Notification.DEFAULT_VIBRATE, notification.defaults);
        // ledARGB must equal the default light colour that aFreshStartInstallsTheSoundOnce reads
        // from AppPrefs.
        assertEquals(-256, notification.ledARGB);
        assertEquals("Killed again", notification.actions[0].title.toString());
        assertEquals("Remove", notification.actions[1].title.toString());

        // Drake's notification carries no text line, while Atroce's names its map.
        assertNull(fire(drake).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void theNotificationFollowsTheSettings() throws Exception {
        DeadMob drake = kill(1112, System.currentTimeMillis());
        launch();
        // The settings change after launch but before firing, so the receiver reads them when the
        // alarm goes off. An empty Uri yields no sound, an empty colour string drops the light
        // flag, and vibration off leaves defaults at 0.
        prefs.setSound(Uri.EMPTY);
        prefs.setLightColor("");
        prefs.setVibration(false);
        Notification notification = fire(drake);
        assertNull(notification.sound);
        assertEquals(0, notification.defaults);
        assertEquals(0, notification.flags & Notification.FLAG_SHOW_LIGHTS);

        ((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Notifications are cleared first so that size() counts only what this second fire posts.
        // With notifications turned off, nothing is posted at all.
        prefs.setNotification(false);
        fire(drake);
        assertEquals(0, notifications().size());
    }

    @Test
    public void notificationActionsKillAgainOrRemoveAndRefreshTheList() throws Exception {
        // Drake was killed an hour ago, so killing it again now moves its expiry one hour later,
        // checked to within a minute.
        DeadMob drake = kill(1112, System.currentTimeMillis() - HOUR);
        ListView list = list(launch().get(), "tab_all");
        Notification notification = fire(drake);

        // Sends the Killed again action's intent, as a tap on that action would; idle then lets
        // the receiver run.
        notification.actions[0].actionIntent.send();
        idle();
        List<DeadMob> kills = store.getDeadMobs();
        // Still one kill: the old one is replaced, not joined by a second.
        assertEquals(1, kills.size());
        DeadMob again = kills.get(0);
        assertEquals(drake.getExpiry() + HOUR, again.getExpiry(), 60000);
        // The alarm is rescheduled for the new expiry, leaving a single pending alarm.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(again.getExpiry(), alarms().getScheduledAlarms().get(0).triggerAtTime);
        // The notification is reposted under id 0 with the next respawn range, start to end, as
        // its text.
        assertEquals("Next respawn: " + MobListAdapter.formatTimeRange(context().getResources(), again.getExpiry(),
                again.getEndTime()), notifications().getNotification(0).extras.getString(Notification.EXTRA_TEXT));
        // Four seconds of main-looper time pass, and by then the updated notification has been
        // taken down.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(0, notifications().size());

        // Firing the new kill's alarm and sending Remove clears the notification, the kill and the
        // Killed section of the open list.
        fire(again).actions[1].actionIntent.send();
        idle();
        assertEquals(0, notifications().size());
        assertTrue(store.getDeadMobs().isEmpty());
        assertEquals("Bosses", rows(list).get(0));
        // Reopening the store shows the removal was saved, not only dropped from memory.
        Harness.freshInstall();
        assertTrue(MobStore.getInstance(context()).getDeadMobs().isEmpty());
    }

    @Test
    public void bootSetsAgainTheAlarmsStillAhead() {
        long now = System.currentTimeMillis();
        kill(1039, now - 3 * HOUR);
        DeadMob ahead = kill(1112, now);
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // Of the two stored kills, only Drake's, whose expiry lies ahead, gets its alarm back;
        // Baphomet's three-hour-old kill gets none.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(ahead.getExpiry(), alarms().getScheduledAlarms().get(0).triggerAtTime);
    }

    @Test
    public void aFreshStartInstallsTheSoundOnce() throws Exception {
        // The first launch copies the bundled mvp.mp3 byte for byte into the notifications folder
        // of external storage and registers it with the media store once.
        launch();
        File sound = new File(Environment.getExternalStorageDirectory(), "media/audio/notifications/mvp.mp3");
        InputStream asset = context().getAssets().open("mvp.mp3");
        assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(sound.toPath()));
        ShadowContentResolver resolver = shadowOf(context().getContentResolver());
        assertEquals(1, resolver.getInsertStatements().size());
        assertEquals(sound.getAbsolutePath(),
                resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(resolver.getInsertStatements().get(0).getContentValues().getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
        // The saved sound Uri is the inserted row's Uri plus a trailing numeric id; stripping that
        // id must give back the insert Uri.
        assertEquals(resolver.getInsertStatements().get(0).getUri().toString(), prefs.getSound().toString().replaceAll("/\\d+$", ""));
        // The same launch stores the notification, vibration and light defaults in AppPrefs, and
        // stores "__time" as the string "0".
        assertTrue(prefs.isNotification());
        assertTrue(prefs.isVibration());
        assertEquals(-256, prefs.getLightColor());
        assertEquals("0", prefs.getString("__time", null));

        // With the file deleted, a second launch neither copies it again nor adds a media-store
        // row, so the install runs only once.
        assertTrue(sound.delete());
        launch();
        assertFalse(sound.exists());
        assertEquals(1, resolver.getInsertStatements().size());
    }

    @Test
    public void theLargeIconShrinksToTheNotificationSizeAndNeverGrows() throws Exception {
        // getScaledLargeIcon is private, so it is reached by reflection and called on a new
        // receiver.
        Method scale = AlarmManagerBroadcastReceiver.class.getDeclaredMethod("getScaledLargeIcon", Resources.class, int.class);
        scale.setAccessible(true);
        Resources res = context().getResources();
        Bitmap boss = (Bitmap) scale.invoke(new AlarmManagerBroadcastReceiver(), res, R.drawable.m1039);
        // The boss picture is scaled to exactly the large-icon width.
        assertEquals((int) res.getDimension(android.R.dimen.notification_large_icon_width), boss.getWidth());
        Bitmap small = (Bitmap) scale.invoke(new AlarmManagerBroadcastReceiver(), res, R.drawable.ic_notification);
        // The small notification icon keeps a width of 24 and is not enlarged to the large-icon
        // width.
        assertEquals(24, small.getWidth());
    }

    @Test
    public void eachKillHasItsOwnAlarmThatAnEqualKillCancels() throws Exception {
        long now = System.currentTimeMillis();
        // Two Drake kills made a minute apart each get their own alarm; neither replaces the
        // other.
        AlarmManagerBroadcastReceiver.scheduleAlarm(context(), kill(1112, now), true);
        AlarmManagerBroadcastReceiver.scheduleAlarm(context(), kill(1112, now - 60000), true);
        assertEquals(2, alarms().getScheduledAlarms().size());

        Harness.freshInstall();
        // After the store is reopened, the kill is a new object read back from storage. Index 1 is
        // the kill made at now, since the alarm that remains belongs to the earlier kill.
        DeadMob reloaded = MobStore.getInstance(context()).getDeadMobs().get(1);
        // Cancelling with this equal but distinct object still finds the alarm that was set for
        // the original.
        AlarmManagerBroadcastReceiver.cancelAlarm(context(), reloaded, true);
        assertEquals(1, alarms().getScheduledAlarms().size());
        // The remaining alarm fires 7200000 ms, two hours, after the kill made a minute before
        // now.
        assertEquals(now - 60000 + 7200000, alarms().getScheduledAlarms().get(0).triggerAtTime);
    }
}

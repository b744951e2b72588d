/*
 * Checks the data layer without opening a screen: MobStore's bundled boss and respawn data, its
 * list of kills as read back after a second Harness.freshInstall, and the alarm time
 * AppPrefs.computeAlarmTime gives for each alarm-time setting. Each test starts from
 * Harness.freshInstall.
 */
package com.syrobex.mvp;

import com.syrobex.mvp.data.DeadMob;
import com.syrobex.mvp.data.Mob;
import com.syrobex.mvp.data.MobStore;
import com.syrobex.mvp.data.Respawn;
import com.syrobex.mvp.data.RespawnType;
import com.syrobex.mvp.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.syrobex.mvp.Harness.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The store of bosses and kills, and the alarm time that each setting gives. */
@RunWith(RobolectricTestRunner.class)
public class StoreAndAlarmRuleTest {

    @Before
    public void setUp() throws Exception {
        Harness.freshInstall();
    }

    @Test
    public void theStoreLoadsRespawnsByTypeAndKeepsKillsSortedAcrossRestarts() throws Exception {
        MobStore store = MobStore.getInstance(context());
        assertEquals(8, store.getMobsWithRespawn(RespawnType.PRE_RENEWAL).length);
        Mob atroce = store.getMobById(1785);
        assertTrue(atroce.hasSingleRespawn(RespawnType.PRE_RENEWAL));
        assertFalse(atroce.hasSingleRespawn(RespawnType.RENEWAL));

        long now = System.currentTimeMillis();
        Respawn raFild03 = atroce.findRespawn(RespawnType.RENEWAL, "ra_fild03");
        DeadMob later = store.addDeadMob(atroce, raFild03, RespawnType.RENEWAL, now);
        Mob baphomet = store.getMobById(1039);
        DeadMob removed = store.addDeadMob(baphomet, baphomet.getSingleRespawn(RespawnType.RENEWAL), RespawnType.RENEWAL, now);
        // Killed two hours before later, so sooner comes first in the list even though it was
        // added afterwards.
        DeadMob sooner = store.addDeadMob(baphomet, baphomet.getSingleRespawn(RespawnType.RENEWAL), RespawnType.RENEWAL, now - 7200000);
        store.removeDeadMob(removed.getId());
        // Of the two kills left, only sooner, two hours old, counts as respawned.
        assertEquals(1, store.countRespawned());

        // The kills survive this call, and getInstance after it returns them ordered soonest
        // first, with the respawn's map id intact.
        Harness.freshInstall();
        List<DeadMob> kills = MobStore.getInstance(context()).getDeadMobs();
        assertEquals(2, kills.size());
        assertEquals(sooner, kills.get(0));
        assertEquals(later, kills.get(1));
        assertEquals("ra_fild03", kills.get(1).getRespawn().getMapId());
    }

    @Test
    public void eachAlarmTimeSettingGivesItsTime() {
        AppPrefs prefs = AppPrefs.getInstance(context());
        // Take a window of 3600000 to 4200000 ms. The negative and zero settings are minutes
        // before the start, so -5 gives 3600000 - 300000 = 3300000. Setting 1 picks the middle,
        // 3900000, and 2 the end, 4200000.
        String[] settings = {"-5", "-2", "-1", "0", "1", "2"};
        long[] times = {3300000, 3480000, 3540000, 3600000, 3900000, 4200000};
        for (int i = 0; i < settings.length; i++) {
            prefs.setTime(settings[i]);
            assertEquals(settings[i], times[i], prefs.computeAlarmTime(3600000, 4200000));
        }
    }
}

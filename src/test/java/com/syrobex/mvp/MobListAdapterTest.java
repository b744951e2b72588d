/*
 * Builds a MobListAdapter directly on the store's renewal bosses and kills, with no activity. The
 * tests read each row as its view type and item text, check which rows are enabled, apply filters
 * and check the countdown texts. The local kill records through Harness.kill and then notifies the
 * adapter, after which the adapter shows the new kill. filter waits for the expected row count
 * because the results arrive later.
 */
package com.syrobex.mvp;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.syrobex.mvp.data.MobStore;
import com.syrobex.mvp.data.RespawnType;
import com.syrobex.mvp.util.Analytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.syrobex.mvp.Harness.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rows of the boss list: headers, sections, filtered positions, and the time texts. */
@RunWith(RobolectricTestRunner.class)
public class MobListAdapterTest {
    static final long MINUTE = 60000L, HOUR = 60 * MINUTE;

    MobStore store;
    MobListAdapter adapter;

    @Before
    public void setUp() throws Exception {
        Harness.freshInstall();
        store = MobStore.getInstance(context());
        adapter = new MobListAdapter(context(), store.getMobsWithRespawn(RespawnType.RENEWAL), store.getDeadMobs(),
                RespawnType.RENEWAL, new Analytics("test"));
    }

    private void kill(int mobId, long time) {
        Harness.kill(mobId, time);
        // The adapter shows the new kill only after this notification.
        adapter.notifyDataSetChanged();
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is written as view type and item, for example "0:Bosses": type 0 is a
            // header, 1 a kill, 2 a boss.
            rows.add(adapter.getItemViewType(i) + ":" + adapter.getItem(i));
        }
        return rows;
    }

    private void filter(String text, int count) throws InterruptedException {
        adapter.getFilter().filter(text);
        Harness.waitForRows(adapter, count);
    }

    @Test
    public void aLoneHeaderLeadsTheBossesAndKillsGetTheirOwnSection() {
        // With no kills there are nine rows: the Bosses header and eight bosses.
        assertEquals(9, adapter.getCount());
        assertEquals("0:Bosses", rows().get(0));
        assertEquals("2:Atroce", rows().get(1));
        assertEquals("2:Nidhoggur's Shadow", rows().get(8));

        long now = System.currentTimeMillis();
        kill(1039, now);
        kill(1112, now);
        assertEquals(Arrays.asList("0:Killed", "1:Baphomet", "1:Drake", "0:Bosses", "2:Atroce", "2:Baphomet"),
                rows().subList(0, 6));
        // Two kills add a Killed header and two kill rows, so 9 + 3 = 12. The headers at positions
        // 0 and 3 are disabled, while boss rows are enabled.
        assertEquals(12, adapter.getCount());
        assertFalse(adapter.isEnabled(0));
        assertFalse(adapter.isEnabled(3));
        assertTrue(adapter.isEnabled(4));
    }

    @Test
    public void filteringKeepsTheLayoutForWhatMatchesAndAppliesToLaterKills() throws Exception {
        long now = System.currentTimeMillis();
        kill(1039, now);
        kill(1112, now);
        // "dRA" matches Drake regardless of case in both sections, and each section that still has
        // rows keeps its header.
        filter("dRA", 4);
        assertEquals(Arrays.asList("0:Killed", "1:Drake", "0:Bosses", "2:Drake"), rows());

        kill(1147, now);
        // The kill of 1147, recorded while the filter is active, stays hidden, so the count stays
        // at 4.
        assertEquals(4, adapter.getCount());
        filter("zzz", 1);
        // When nothing matches, the Killed header is dropped but the Bosses header stays.
        assertEquals(Arrays.asList("0:Bosses"), rows());
        filter("", 13);
        // An empty filter restores all 13 rows: two headers, three kills and eight bosses.
        assertEquals(13, adapter.getCount());
    }

    private TextView[] times(int position) {
        View row = adapter.getView(position, null, null);
        return new TextView[] {row.findViewById(R.id.text1), row.findViewById(R.id.text2)};
    }

    @Test
    public void timeTextsCountDownInDaysHoursAndMinutesThenProgressThenOverdue() {
        Resources res = context().getResources();
        long now = System.currentTimeMillis();
        kill(2022, now);                          // 7 days, instanced
        kill(1039, now - 2 * HOUR - 5 * MINUTE);  // window from 5 minutes ago to 5 minutes ahead
        kill(1112, now - 3 * HOUR);               // window ended 50 minutes ago

        // Kill rows run in time order: the overdue Drake first, then the respawning Baphomet, then
        // the seven-day kill.
        TextView[] overdue = times(1);
        assertEquals("-0 h 51", overdue[0].getText().toString());
        assertEquals(res.getColor(R.color.red), overdue[0].getCurrentTextColor());
        TextView[] respawning = times(2);
        // Now sits halfway through Baphomet's ten-minute window, which gives 50%.
        assertEquals("Respawning 50%", respawning[0].getText().toString());
        assertEquals(res.getColor(R.color.green), respawning[0].getCurrentTextColor());
        TextView[] waiting = times(3);
        assertEquals("7 d 0 h 00", waiting[0].getText().toString());
        assertEquals(res.getColor(R.color.yellow), waiting[0].getCurrentTextColor());
        // For a respawn seven days ahead, the second line shows the weekday and date along with
        // the time.
        assertEquals(new SimpleDateFormat("EEE d/M HH:mm").format(now + 7 * 24 * HOUR), waiting[1].getText().toString());

        SimpleDateFormat hours = new SimpleDateFormat("HH:mm");
        // When start and end are equal, formatTimeRange gives a single time; otherwise it gives
        // "start - end".
        assertEquals(hours.format(now + HOUR), MobListAdapter.formatTimeRange(res, now + HOUR, now + HOUR));
        assertEquals(hours.format(now + HOUR) + " - " + hours.format(now + 2 * HOUR),
                MobListAdapter.formatTimeRange(res, now + HOUR, now + 2 * HOUR));
    }
}

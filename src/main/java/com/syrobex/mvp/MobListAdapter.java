/*
 * Backs a ListView of mobs split into two sections, each with a text header row: an optional
 * section of dead mobs waiting to respawn, then the section of mobs. With D filtered dead mobs,
 * positions map as header at 0, dead mobs at 1 to D, second header at D + 1, then mobs; when D is
 * zero only one header exists. getItemViewType decides what getItem returns and which of three
 * recycled row layouts getView binds. MobListFilter swaps in new filtered lists and a new pattern,
 * and notifyDataSetChanged refilters the dead mobs from the shared list each time it runs.
 */
package com.syrobex.mvp;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrobex.mvp.data.DeadMob;
import com.syrobex.mvp.data.Mob;
import com.syrobex.mvp.data.MobStore;
import com.syrobex.mvp.data.Respawn;
import com.syrobex.mvp.data.RespawnType;
import com.syrobex.mvp.util.Analytics;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class MobListAdapter extends BaseAdapter implements Filterable {

    /**
     * Short weekday names indexed by Calendar.DAY_OF_WEEK, where 1 is Sunday and index 0 is
     * unused. Static so formatTimeRange works without an instance; each constructor reloads it so
     * the current default locale is used.
     */
    private static String[] shortWeekdays;

    static {
        shortWeekdays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
    }

    private final Context context;
    /**
     * Full, unfiltered mob list, copied from the constructor array so removeMob can shrink it.
     */
    final List<Mob> mobs;
    /**
     * Kept by reference rather than copied, so changes the caller makes to this list show up the
     * next time notifyDataSetChanged refilters it.
     */
    final List<DeadMob> deadMobs;
    /**
     * Replaced as whole lists by MobListFilter.publishResults, not edited in place; getCount,
     * getItem and getItemViewType all index into these two lists.
     */
    List<Mob> filteredMobs;
    List<DeadMob> filteredDeadMobs;
    final MobStore store;
    private final Resources resources;
    private final RespawnType respawnType;
    final Analytics analytics;
    /**
     * Last non-empty search as a literal, case-insensitive pattern, or null when no search is
     * active; notifyDataSetChanged reuses it to refilter dead mobs.
     */
    Pattern filterPattern;
    /**
     * The same Filter instance is returned by every getFilter call.
     */
    private Filter filter = new MobListFilter(this);

    /**
     * Starts with both filtered lists holding everything and uses the process-wide MobStore.
     * respawnType decides which respawn set controls whether a dead-mob row shows its map
     * subtitle.
     */
    public MobListAdapter(Context context, Mob[] mobs, List<DeadMob> deadMobs, RespawnType respawnType,
            Analytics analytics) {

        this.context = context;
        this.resources = context.getResources();
        this.mobs = new ArrayList<Mob>(Arrays.asList(mobs));
        this.deadMobs = deadMobs;
        this.filteredMobs = new ArrayList<Mob>(this.mobs);
        this.filteredDeadMobs = new ArrayList<DeadMob>(deadMobs);
        this.store = MobStore.getInstance(context);
        shortWeekdays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        this.respawnType = respawnType;
        this.analytics = analytics;
    }

    /**
     * Reuses convertView when given, with its HeaderViewHolder in the tag. The ListView only hands
     * back views of the same view type, so the cast holds. The heading text comes from getItem.
     */
    private View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_header, parent, false);
            holder = new HeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        holder.title.setText((String) getItem(position));
        return convertView;
    }

    /**
     * Formats a floored minute count as hours and minutes with one minute added, and adds a day
     * field from 24 hours on. Example: 59 gives 59 % 60 + 1 = 60, carried to 1 h 0 min; 1500 gives
     * 0 + 1 = 1 min and 25 h, shown as 1 day 1 h 1 min.
     */
    private String formatRemaining(long remainingMinutes) {

        int minutes = (int) (remainingMinutes % 60) + 1; // Ceil
        int hours = (int) remainingMinutes / 60;
        if (minutes == 60) {
            hours++;
            minutes = 0;
        }
        int days = hours / 24;
        hours %= 24;
        if (days == 0)
            return resources.getString(R.string.time_remain_format, hours, minutes);
        else
            return resources.getString(R.string.time_remain_day_format, days, hours, minutes);
    }

    /**
     * Describes a respawn window from expiry to endTime in epoch milliseconds. If endTime is more
     * than one calendar day from now, it shows only the expiry with weekday, day, month and time.
     * If the window is a single instant, it shows one clock time. Otherwise it shows a start to
     * end interval of clock times.
     */
    public static String formatTimeRange(Resources resources, long expiry, long endTime) {

        String text;
        final Calendar now = Calendar.getInstance();

        // Cloned so that now stays as it is while the copy becomes the cutoff one day ahead.
        final Calendar tomorrow = (Calendar) now.clone();
        tomorrow.add(Calendar.DATE, 1); // If the end time is more than one day, show the date

        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(endTime);
        // Example: with now at Monday 10:00 and endTime at Tuesday 11:00, the cutoff of Tuesday
        // 10:00 is before c, so the long date format is used.
        if (tomorrow.before(c)) {

            c.setTimeInMillis(expiry);
            // DAY_OF_WEEK runs from 1 to 7, the same layout as shortWeekdays, so no offset is
            // needed.
            final String weekday = shortWeekdays[c.get(Calendar.DAY_OF_WEEK)];
            final int day = c.get(Calendar.DAY_OF_MONTH);
            final int month = c.get(Calendar.MONTH) + 1; // 0 = January...
            final int hours = c.get(Calendar.HOUR_OF_DAY);
            final int minutes = c.get(Calendar.MINUTE);
            text = resources.getString(R.string.time_long_format, weekday, day, month, hours, minutes);
        } else if (expiry == endTime) {
            c.setTimeInMillis(expiry);
            final int hours = c.get(Calendar.HOUR_OF_DAY);
            final int minutes = c.get(Calendar.MINUTE);
            text = resources.getString(R.string.time_format, hours, minutes);
        } else {
            // c still holds endTime here, so the end time of day is read before c moves to expiry.
            final int hours2 = c.get(Calendar.HOUR_OF_DAY);
            final int minutes2 = c.get(Calendar.MINUTE);
            c.setTimeInMillis(expiry);
            final int hours = c.get(Calendar.HOUR_OF_DAY);
            final int minutes = c.get(Calendar.MINUTE);
            text = resources.getString(R.string.time_interval_format, hours, minutes, hours2, minutes2);
        }
        return text;
    }

    /**
     * Keeps, in their original order, the mobs whose display name contains the pattern anywhere,
     * since find is used rather than matches. It walks the full list, so each search starts from
     * every mob.
     */
    final List<Mob> filterMobs(Pattern filter) {

        final List<Mob> filteredMobs = new ArrayList<Mob>();
        final int n = mobs.size();
        for (int i = 0; i < n; i++) {

            final Mob mob = mobs.get(i);
            if (filter.matcher(mob.toString()).find())
                filteredMobs.add(mob);
        }
        return filteredMobs;
    }

    /**
     * Example: 3 dead mobs put headers at 0 and 4; with no dead mobs only position 0 is a header.
     */
    private boolean isHeaderPosition(int position) {
        return position == 0 || (!filteredDeadMobs.isEmpty() && position == filteredDeadMobs.size() + 1);
    }

    /**
     * Fills a dead-mob row with image, name, a map subtitle shown only when the mob has more than
     * one respawn of this type, a coloured status and the time window. The status is read from the
     * clock at bind time: a yellow countdown before expiry, a green percentage during the window,
     * and red elapsed time after endTime.
     */
    private View getDeadMobView(int position, View convertView, ViewGroup parent) {
        DeadMobViewHolder holder;
        final View view;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_dead_mob, parent, false);
            holder = new DeadMobViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (DeadMobViewHolder) convertView.getTag();
        }

        final DeadMob deadMob = (DeadMob) getItem(position);
        final Mob mob = deadMob.getMob();
        final Respawn respawn = deadMob.getRespawn();
        holder.image.setImageResource(mob.getImageResource(context));
        holder.title.setText(mob.toString());
        // Precondition: the mob has a respawn list for respawnType, because hasSingleRespawn reads
        // its size.
        if (mob.hasSingleRespawn(respawnType)) {
            // GONE collapses the space. The other branch sets VISIBLE again because recycled views
            // keep their last visibility.
            holder.subtitle.setVisibility(View.GONE);
        } else {
            holder.subtitle.setText(respawn.toString());
            holder.subtitle.setVisibility(View.VISIBLE);
        }

        // Set the time
        final long now = System.currentTimeMillis();
        final long expiry = deadMob.getExpiry();
        final long endTime = deadMob.getEndTime();
        if (now < expiry) {
            holder.remainingText.setTextColor(resources.getColor(R.color.yellow));
            // Milliseconds become whole minutes, floored; formatRemaining then adds the extra
            // minute.
            holder.remainingText.setText(formatRemaining((expiry - now) / (60 * 1000)));
        } else if (now < endTime) {
            holder.remainingText.setTextColor(resources.getColor(R.color.green));
            // Rounded share of the window that has elapsed. Example: expiry 10:00, endTime 10:20,
            // now 10:05 gives 5 / 20 * 100 = 25. In this branch expiry <= now < endTime, so the
            // divisor is positive.
            final long respawnedPercent = Math.round((now - expiry) / (double) (endTime - expiry) * 100);
            holder.remainingText.setText(context.getString(R.string.respawning, respawnedPercent));
        } else {
            // After the window closes, the text shows how long ago it ended, with a minus sign in
            // front.
            holder.remainingText.setTextColor(resources.getColor(R.color.red));
            holder.remainingText.setText("-"
                    + formatRemaining((now - endTime) / (60 * 1000)));
        }
        holder.rangeText.setText(formatTimeRange(resources, expiry, endTime));
        return view;
    }

    /**
     * Same literal search over the full dead-mob list. It matches on the mob's display name
     * because DeadMob.toString returns it, and keeps the order of deadMobs.
     */
    final List<DeadMob> filterDeadMobs(Pattern filter) {

        final List<DeadMob> filteredDeadMobs = new ArrayList<DeadMob>();
        final int n = deadMobs.size();
        for (int i = 0; i < n; i++) {

            final DeadMob deadMob = deadMobs.get(i);
            if (filter.matcher(deadMob.toString()).find())
                filteredDeadMobs.add(deadMob);
        }
        return filteredDeadMobs;
    }

    private View getMobView(int position, View convertView, ViewGroup parent) {

        View view;
        MobViewHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mob, parent, false);
            holder = new MobViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (MobViewHolder) convertView.getTag();
        }

        final Mob mob = (Mob) getItem(position);
        holder.image.setImageResource(mob.getImageResource(context));
        holder.title.setText(mob.toString());
        // Clearing the listener first matters: on a recycled row, setChecked would otherwise fire
        // the previous mob's FavoriteListener and store a favorite for the wrong mob.
        holder.favoriteBox.setOnCheckedChangeListener(null); // Unbind previous listener
        holder.favoriteBox.setChecked(mob.isFavorite());
        // A new listener on each bind ties the checkbox to this row's mob.
        holder.favoriteBox.setOnCheckedChangeListener(new FavoriteListener(this, mob));
        return view;
    }

    /**
     * Removes the mob from both the full and the visible list, matched by id through Mob.equals.
     * Nothing is notified here, so callers follow up with notifyDataSetChanged to redraw.
     */
    public void removeMob(Mob mob) {

        mobs.remove(mob);
        filteredMobs.remove(mob);
    }

    /**
     * Returns false because header rows are disabled; isEnabled decides for each position.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Example: 2 dead mobs and 5 mobs give 5 + 1 + 2 + 1 = 9 rows; with no dead mobs, 5 + 1 = 6.
     * The mob header is counted even when no mob matches.
     */
    @Override
    public int getCount() {

        int count = filteredMobs.size() + 1; // Plus 1 for the header
        if (!filteredDeadMobs.isEmpty())
            count += filteredDeadMobs.size() + 1; // Plus 1 for the header
        return count;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Returns a heading String for headers, a DeadMob or a Mob otherwise, so callers cast
     * according to the view type.
     */
    @Override
    public Object getItem(int position) {

        switch (getItemViewType(position)) {
            case 0:
                // header_0 heads the dead-mob section and is used at position 0 only when that
                // section exists; otherwise the only header is header_1.
                if (position == 0 && !filteredDeadMobs.isEmpty())
                    return resources.getString(R.string.header_0);
                else
                    return resources.getString(R.string.header_1);
            case 1:
                return filteredDeadMobs.get(position - 1);
            case 2:
                // Skips the headers and dead mobs. Example: with 2 dead mobs, position 5 maps to
                // mob index 5 - 2 - 2 = 1; with none, position 3 maps to index 2.
                position = filteredDeadMobs.isEmpty() ? position - 1 : position - filteredDeadMobs.size()
                        - 2;
                return filteredMobs.get(position);
            default:
                throw new RuntimeException("wtf?");
        }
    }

    @Override
    public long getItemId(int position) {
        return -1;
    }

    /**
     * Returns 0 for header, 1 for dead mob and 2 for mob. These values must stay below
     * getViewTypeCount for recycling to work. Headers are checked first, so dead mobs end up at 1
     * to D.
     */
    @Override
    public int getItemViewType(int position) {

        int result;
        if (isHeaderPosition(position))
            result = 0;
        else if (!filteredDeadMobs.isEmpty() && position <= filteredDeadMobs.size())
            result = 1;
        else
            result = 2;
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        switch (getItemViewType(position)) {
            case 0: // TYPE_HEADER
                view = getHeaderView(position, convertView, parent);
                break;
            case 1: // TYPE_DEAD_MOB:
                view = getDeadMobView(position, convertView, parent);
                break;
            case 2: // TYPE_MOB
                view = getMobView(position, convertView, parent);
                break;
            default:
                throw new RuntimeException("wtf?");
        }
        return view;
    }

    /**
     * Matches the three values of getItemViewType, so each row type gets its own pool of recycled
     * views.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Headers cannot be clicked or selected; every data row can.
     */
    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != 0; // TYPE_HEADER
    }

    /**
     * Rebuilds only the dead-mob view from the shared list, reapplying the current pattern, before
     * telling observers. filteredMobs is not rebuilt, which is why removeMob edits both mob lists.
     * It also runs after each filter publish.
     */
    @Override
    public void notifyDataSetChanged() {

        if (filterPattern != null)
            filteredDeadMobs = filterDeadMobs(filterPattern);
        else
            filteredDeadMobs = new ArrayList<DeadMob>(deadMobs);
        super.notifyDataSetChanged();
    }

    /**
     * Caches a row's child views so each rebind skips findViewById.
     */
    private static class MobViewHolder {

        final ImageView image;
        final TextView title;
        final CheckBox favoriteBox;

        private MobViewHolder(View view) {

            image = (ImageView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(R.id.title);
            favoriteBox = (CheckBox) view.findViewById(R.id.star);
        }
    }

    /**
     * text1 shows remaining or overdue time and text2 the time window.
     */
    private static class DeadMobViewHolder {

        final ImageView image;
        final TextView title;
        final TextView subtitle;
        final TextView remainingText;
        final TextView rangeText;

        private DeadMobViewHolder(View view) {

            image = (ImageView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(R.id.title);
            subtitle = (TextView) view.findViewById(R.id.subtitle);
            remainingText = (TextView) view.findViewById(R.id.text1);
            rangeText = (TextView) view.findViewById(R.id.text2);
        }
    }

    /**
     * The root of item_header is itself the TextView, so the view is cast directly.
     */
    private static class HeaderViewHolder {

        final TextView title;

        private HeaderViewHolder(View view) {
            title = (TextView) view;
        }
    }
}

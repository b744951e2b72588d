/*
 * Filters the adapter's two lists by a typed search. performFiltering clears the pattern on empty
 * input or builds one, fills new mob and dead-mob lists, and returns them together as a Pair.
 * publishResults puts both lists on the adapter and notifies it. Only the Pair is passed between
 * the two steps, apart from the pattern stored on the adapter.
 */
package com.syrobex.mvp;

import android.text.TextUtils;
import android.util.Pair;
import android.widget.Filter;

import com.syrobex.mvp.data.DeadMob;
import com.syrobex.mvp.data.Mob;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

class MobListFilter extends Filter {
  final MobListAdapter adapter;

  MobListFilter(MobListAdapter adapter) {

    this.adapter = adapter;
  }

  @Override
  protected FilterResults performFiltering(CharSequence constraint) {

    final List<Mob> filteredMobs;
    final List<DeadMob> filteredDeadMobs;
    if (TextUtils.isEmpty(constraint)) {

      adapter.filterPattern = null;
      filteredMobs = new ArrayList<Mob>(adapter.mobs);
      filteredDeadMobs = new ArrayList<DeadMob>(adapter.deadMobs);
    } else {

      // Pattern.quote makes characters such as . or * match themselves, so any input acts as a
      // plain case-insensitive substring search.
      adapter.filterPattern = Pattern.compile(Pattern.quote(constraint
          .toString()), Pattern.CASE_INSENSITIVE);
      filteredMobs = adapter.filterMobs(adapter.filterPattern);
      filteredDeadMobs = adapter.filterDeadMobs(adapter.filterPattern);
    }

    final FilterResults filterResults = new FilterResults();
    filterResults.values = new Pair<List<Mob>, List<DeadMob>>(filteredMobs,
        filteredDeadMobs);
    return filterResults;
  }

  @Override
  protected void publishResults(CharSequence constraint,
      FilterResults results) {

    @SuppressWarnings("unchecked")
    final Pair<List<Mob>, List<DeadMob>> filteredResults = (Pair<List<Mob>, List<DeadMob>>) results.values;
    adapter.filteredMobs = filteredResults.first;
    adapter.filteredDeadMobs = filteredResults.second;
    // notifyDataSetChanged refilters dead mobs with the stored pattern, so the pattern set in
    // performFiltering must already be current.
    adapter.notifyDataSetChanged();
  }
}

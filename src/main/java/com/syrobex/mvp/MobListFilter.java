package com.syrobex.mvp;

import android.text.TextUtils;
import android.util.Pair;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * performFiltering runs on a worker thread and publishResults on the UI thread. The adapter's
 * lists are swapped only in publishResults.
 */
class MobListFilter extends Filter {
  final MobListAdapter adapter;

  MobListFilter(MobListAdapter adapter) {

    this.adapter = adapter;
  }

  @Override
  protected FilterResults performFiltering(CharSequence constraint) {

    final List filteredMobs;
    final List filteredDeadMobs;
    if (TextUtils.isEmpty(constraint)) {

      adapter.filterPattern = null;
      filteredMobs = new ArrayList(adapter.mobs);
      filteredDeadMobs = new ArrayList(adapter.deadMobs);
    } else {

      // Quoted so the typed text matches literally, ignoring case. notifyDataSetChanged reuses
      // this pattern.
      adapter.filterPattern = Pattern.compile(Pattern.quote(constraint
          .toString()), Pattern.CASE_INSENSITIVE);
      filteredMobs = adapter.filterMobs(adapter.filterPattern);
      filteredDeadMobs = adapter.filterDeadMobs(adapter.filterPattern);
    }

    final FilterResults filterResults = new FilterResults();
    filterResults.values = new Pair(filteredMobs,
        filteredDeadMobs);
    return filterResults;
  }

  @Override
  protected void publishResults(CharSequence constraint,
      FilterResults results) {

    final Pair filteredResults = (Pair) results.values;
    adapter.filteredMobs = ((List) filteredResults.first);
    adapter.filteredDeadMobs = ((List) filteredResults.second);
    adapter.notifyDataSetChanged();
  }
}

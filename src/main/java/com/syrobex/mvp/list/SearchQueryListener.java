/*
 * Filters the list live on each text change through the fragment's applyFilter; submitting only
 * drops keyboard focus, since filtering has already happened. Returning true marks both events as
 * handled.
 */
package com.syrobex.mvp.list;

import android.support.v7.widget.SearchView;

import com.syrobex.mvp.ui.MySearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final BossListFragment owner;
    final MySearchView searchView;

    SearchQueryListener(BossListFragment owner, MySearchView searchView) {
        this.owner = owner;
        this.searchView = searchView;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        owner.applyFilter(query);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchView.clearFocus();
        return true;
    }
}

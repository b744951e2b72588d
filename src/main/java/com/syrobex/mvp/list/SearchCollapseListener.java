/*
 * When the search action view collapses, it clears and submits the query text, so the search box
 * is reset once it is closed.
 */
package com.syrobex.mvp.list;

import com.syrobex.mvp.ui.MySearchView;

class SearchCollapseListener implements MySearchView.OnActionViewCollapsedListener {
    final BossListFragment owner;
    final MySearchView searchView;

    SearchCollapseListener(BossListFragment owner, MySearchView searchView) {
        this.owner = owner;
        this.searchView = searchView;
    }

    @Override
    public void onActionViewCollapsed() {
        searchView.setQuery("", true);
    }
}

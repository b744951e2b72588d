/*
 * A SearchView that calls one optional listener after its own collapse handling has run, so its
 * owner can react when the search action view closes. Setting a new listener replaces the old one,
 * and null turns the callback off.
 */
package com.syrobex.mvp.ui;

import android.content.Context;
import android.support.v7.widget.SearchView;

/**
 * Search view that tells a listener when its action view collapses.
 */
public class MySearchView extends SearchView {

    public interface OnActionViewCollapsedListener {
        void onActionViewCollapsed();
    }

    private OnActionViewCollapsedListener onActionViewCollapsedListener;

    public MySearchView(Context context) {
        super(context);
    }

    public void setOnActionViewCollapsedListener(OnActionViewCollapsedListener listener) {
        onActionViewCollapsedListener = listener;
    }

    @Override
    public void onActionViewCollapsed() {
        super.onActionViewCollapsed();
        if (onActionViewCollapsedListener != null) {
            onActionViewCollapsedListener.onActionViewCollapsed();
        }
    }
}

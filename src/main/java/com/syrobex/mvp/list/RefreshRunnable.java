/*
 * Refreshes the owning list and reposts itself on the fragment's handler, repeating every 15
 * seconds until onPause removes it.
 */
package com.syrobex.mvp.list;

class RefreshRunnable implements Runnable {
    final BossListFragment owner;

    RefreshRunnable(BossListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refreshList();
        owner.handler.postDelayed(owner.refreshTask, 15000);
    }
}

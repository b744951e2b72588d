/*
 * Cancels the notification with id 0 through the stored NotificationManager whenever this Runnable
 * is run, so the cancel can be handed off as a task.
 */
package com.syrobex.mvp;

import android.app.NotificationManager;

class CancelNotificationRunnable implements Runnable {
    final NotificationManager manager;
    final NotificationActionBroadcastReceiver receiver;

    CancelNotificationRunnable(NotificationActionBroadcastReceiver receiver, NotificationManager manager) {
        this.receiver = receiver;
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.cancel(0);
    }
}

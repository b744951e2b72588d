/*
 * Application subclass that exposes its running instance through a static accessor. It lazily
 * creates one Google Analytics tracker from the app_tracker configuration.
 */
package com.syrobex.mvp;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import org.holoeverywhere.app.Application;

public class App extends Application {
    private static App instance;
    private Tracker tracker;

    public static App getInstance() {
        return instance;
    }

    /**
     * Synchronized so that concurrent first callers still create only one tracker.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.app_tracker);
        }

        return tracker;
    }

    @Override
    public void onCreate() {
        instance = this;

        super.onCreate();
    }
}

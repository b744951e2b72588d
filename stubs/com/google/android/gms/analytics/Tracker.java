// Stand-in for the analytics service's tracker, which can't be had here: each hit goes to the log
// with the screen name set before it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private final int configResId;
    private String screenName;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    /** Sets the screen name of the hits that follow; null clears it. */
    public void a(String screenName) {
        this.screenName = screenName;
    }

    /** Sends a hit built by one of the builders in d. */
    public void a(Map<String, String> hit) {
        Map<String, String> sent = new TreeMap<String, String>(hit);
        if (screenName != null) {
            sent.put("screen", screenName);
        }
        Log.i("Analytics", "tracker " + configResId + " hit " + sent);
    }
}

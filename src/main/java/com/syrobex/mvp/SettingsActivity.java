/*
 * Hosts SettingsFragment in a frame built in code, enables up navigation in the action bar, and
 * reports activity start and stop to Google Analytics.
 */
package com.syrobex.mvp;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.syrobex.mvp.list.SettingsFragment;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.FrameLayout;

public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.f_for_fragment);
        setContentView(content);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Added only on a fresh start: on recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            SettingsFragment fragment = SettingsFragment.newInstance();
            fm.beginTransaction().add(R.id.f_for_fragment, fragment).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Register the Google Analytics tracker
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stop the Google analytics tracker.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}

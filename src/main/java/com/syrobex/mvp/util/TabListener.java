/*
 * Shows one fragment per action bar tab in the R.id.f_for_fragment container, creating it on the
 * first selection and afterwards attaching or detaching the same instance.
 */
package com.syrobex.mvp.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.syrobex.mvp.R;

import org.holoeverywhere.app.Activity;

public class TabListener implements ActionBar.TabListener {
  private final Activity activity;
  private final String tag;
  private final Class fragmentClass;
  private final Bundle args;

  private Fragment fragment;

  public TabListener(Activity activity, String tag, Class fragmentClass) {
    this(activity, tag, fragmentClass, null);
  }

  public TabListener(Activity activity, String tag, Class fragmentClass, Bundle args) {
    this.activity = activity;
    this.tag = tag;
    this.fragmentClass = fragmentClass;
    this.args = args;

    // A fragment already registered under this tag is detached so it stays hidden until its tab is
    // selected.
    fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);

    if (fragment != null && !fragment.isDetached()) {
      FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
      ft.detach(fragment);
      ft.commit();
    }
  }

  @Override
  public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
  }

  @Override
  public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
    if (fragment == null) {
      fragment = Fragment.instantiate(activity, fragmentClass.getName(), args);
      // The tag given here is what the constructor's findFragmentByTag looks for when the activity
      // is rebuilt.
      ft.add(R.id.f_for_fragment, fragment, tag);
    }
    else
      ft.attach(fragment);
  }

  @Override
  public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    if (fragment != null)
      ft.detach(fragment);
  }
}

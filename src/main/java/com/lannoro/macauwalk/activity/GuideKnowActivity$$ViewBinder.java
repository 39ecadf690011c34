/*
 * Binds the drawer layout from the given source onto the activity in bind, and clears that
 * reference in unbind.
 */
package com.lannoro.macauwalk.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.lannoro.macauwalk.R;

public class GuideKnowActivity$$ViewBinder<T extends com.lannoro.macauwalk.activity.GuideKnowActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this field description when the id is missing, instead of
    // yielding null.
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = finder.castView(view, R.id.drawer_layout, "field 'mDrawerLayout'");
  }

  @Override
  public void unbind(T target) {
    target.mDrawerLayout = null;
  }
}

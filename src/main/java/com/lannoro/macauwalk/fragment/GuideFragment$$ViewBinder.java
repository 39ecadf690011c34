/*
 * Connects GuideFragment's listView and navOpenTextView fields to the views with ids listView and
 * nav_open inside source, failing with the quoted field description when either view is missing.
 * Clicks on nav_open go through a debouncing listener to onViewClicked, and unbind nulls both
 * fields.
 */
package com.lannoro.macauwalk.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannoro.macauwalk.R;

public class GuideFragment$$ViewBinder<T extends com.lannoro.macauwalk.fragment.GuideFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.nav_open, "field 'navOpenTextView' and method 'onViewClicked'");
    target.navOpenTextView = finder.castView(view, R.id.nav_open, "field 'navOpenTextView'");
    // The debouncing listener drops rapid repeat taps, so a double tap opens the drawer only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Dropping the references lets the views be released after unbinding; the click listener set
    // in bind is not removed here.
    target.listView = null;
    target.navOpenTextView = null;
  }
}

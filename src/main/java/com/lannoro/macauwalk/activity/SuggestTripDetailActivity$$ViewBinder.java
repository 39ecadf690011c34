/*
 * Looks up the bar view and back button by id, stores them in the activity's fields, and attaches
 * a click handler to the select button that calls selectTrip; unbind clears the two fields again.
 */
package com.lannoro.macauwalk.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannoro.macauwalk.R;

import mehdi.sakout.fancybuttons.FancyButton;

public class SuggestTripDetailActivity$$ViewBinder<T extends SuggestTripDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bar, "field 'mBarView'");
    target.mBarView = view;
    view = finder.findRequiredView(source, R.id.nav_back, "field 'backButton'");
    target.backButton = (FancyButton) finder.castView(view, R.id.nav_back, "field 'backButton'");
    // The select button is not kept in a field; only its debounced listener holds on to the
    // target.
    view = finder.findRequiredView(source, R.id.btn_select, "method 'selectTrip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTrip();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mBarView = null;
    target.backButton = null;
  }
}

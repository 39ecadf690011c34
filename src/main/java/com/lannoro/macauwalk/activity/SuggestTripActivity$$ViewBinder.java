/*
 * Connects SuggestTripActivity's RecyclerView field and routes clicks on the select and plan
 * buttons to selectTrip and planTrip. Every lookup is required, so bind fails when an id is
 * missing from the layout.
 */
package com.lannoro.macauwalk.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannoro.macauwalk.R;

public class SuggestTripActivity$$ViewBinder<T extends SuggestTripActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.btn_select, "method 'selectTrip'");
    // Clicks are debounced, so a burst of taps runs selectTrip once instead of saving again and
    // again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectTrip();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_plan, "method 'planTrip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.planTrip();
      }
    });
  }

  /**
   * Only the RecyclerView field is cleared; the button listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
  }
}

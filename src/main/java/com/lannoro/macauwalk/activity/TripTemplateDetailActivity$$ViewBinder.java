/*
 * Binds the RecyclerView with id recycler_view into mRecyclerView, on top of the fields the parent
 * binder sets, and clears it again on unbind.
 */
package com.lannoro.macauwalk.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.lannoro.macauwalk.R;

public class TripTemplateDetailActivity$$ViewBinder<T extends TripTemplateDetailActivity> extends TripCommonActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent bindings run first, so the inherited fields are set before this class adds its
    // own.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mRecyclerView = null;
  }
}

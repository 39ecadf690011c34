/*
 * Binds the trip preview screen's list and its optimize, save and adopt buttons onto the activity
 * after the parent binder has bound its own views. unbind clears the same four fields after the
 * parent clears its own.
 */
package com.lannoro.macauwalk.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.lannoro.macauwalk.R;

public class TripPreviewActivity$$ViewBinder<T extends TripPreviewActivity> extends TripCommonActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws if the layout lacks the id, naming the field in the message, so all
    // four ids must exist in this screen's layout.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.btn_optimize, "field 'optimizeBtn'");
    target.optimizeBtn = view;
    view = finder.findRequiredView(source, R.id.btn_save, "field 'saveBtn'");
    target.saveBtn = view;
    view = finder.findRequiredView(source, R.id.adoptBtn, "field 'adoptBtn'");
    target.adoptBtn = view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mRecyclerView = null;
    target.optimizeBtn = null;
    target.saveBtn = null;
    target.adoptBtn = null;
  }
}

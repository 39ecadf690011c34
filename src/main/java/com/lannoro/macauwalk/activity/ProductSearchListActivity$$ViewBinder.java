/*
 * Binds the recycler_view widget into the activity's mRecyclerView after the parent binder's
 * fields, and clears it again on unbind.
 */
package com.lannoro.macauwalk.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomSearchListActivity$$ViewBinder;
import com.lannoro.view.recyclerview.CustomRecyclerView;

public class ProductSearchListActivity$$ViewBinder<T extends ProductSearchListActivity> extends CustomSearchListActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails if the layout has no recycler_view; the field name is used in the
    // failure message.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // The parent fields are released first, then this reference is nulled.
    target.mRecyclerView = null;
  }
}

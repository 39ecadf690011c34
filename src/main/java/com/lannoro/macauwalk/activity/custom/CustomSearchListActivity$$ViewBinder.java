/*
 * ButterKnife binder for CustomSearchListActivity. bind finds the required R.id.recycler_view view
 * in source and assigns it to mRecyclerView, and unbind sets that field back to null. This needs
 * the field to be package-visible rather than private.
 */
package com.lannoro.macauwalk.activity.custom;

import android.view.View;

import butterknife.ButterKnife;

import com.lannoro.macauwalk.R;
import com.lannoro.view.recyclerview.CustomRecyclerView;

public class CustomSearchListActivity$$ViewBinder<T extends com.lannoro.macauwalk.activity.custom.CustomSearchListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
  }
}

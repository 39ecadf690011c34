/*
 * Fills and clears the fragment's recycler view field: bind finds the required view with the
 * recycler_view id in the given source and casts it into mRecyclerView, and unbind sets that field
 * back to null.
 */
package com.lannoro.macauwalk.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lannoro.macauwalk.R;
import com.lannoro.view.recyclerview.CustomRecyclerView;

public class ProductRecommendFragment$$ViewBinder<T extends ProductRecommendFragment> implements ButterKnife.ViewBinder<T> {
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

/*
 * Binds ShareDialog's grid through ButterKnife: bind finds the required view by id and casts it
 * into gridView, and unbind sets the field back to null.
 */
package com.lannoro.macauwalk.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.lannoro.macauwalk.R;
import com.lannoro.view.custom.ExpandableHeightGridView;

public class ShareDialog$$ViewBinder<T extends ShareDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridview, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridview, "field 'gridView'");
  }

  @Override
  public void unbind(T target) {
    target.gridView = null;
  }
}

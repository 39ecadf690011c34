/*
 * Connects the home fragment's fields to views in an inflated layout: bind looks up each id as a
 * required view and casts it where the field's type is narrower than View, and unbind clears the
 * same six fields so the fragment keeps no view references once the layout is gone.
 */
package com.lannoro.macauwalk.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannoro.macauwalk.R;
import com.lannoro.view.recyclerview.CustomRecyclerView;

public class HomeFragment$$ViewBinder<T extends com.lannoro.macauwalk.fragment.HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.tv_search, "field 'mSearchTextView'");
    target.mSearchTextView = finder.castView(view, R.id.tv_search, "field 'mSearchTextView'");
    view = finder.findRequiredView(source, R.id.btn_qrcode, "field 'mQrcodeBtn'");
    target.mQrcodeBtn = view;
    view = finder.findRequiredView(source, R.id.btn_message, "field 'mMessageBtn'");
    target.mMessageBtn = view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.status_view, "field 'statusView'");
    target.statusView = view;
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
    target.mSearchTextView = null;
    target.mQrcodeBtn = null;
    target.mMessageBtn = null;
    target.mToolbar = null;
    target.statusView = null;
  }
}

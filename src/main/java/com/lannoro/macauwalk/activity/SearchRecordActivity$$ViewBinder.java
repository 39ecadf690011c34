/*
 * Connects SearchRecordActivity's annotated fields to views in its layout and routes clicks on the
 * clear-history button to removeHistory. Every lookup is required, so bind must run once the
 * layout is set and fails when an id is missing. unbind only clears the view fields.
 */
package com.lannoro.macauwalk.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannoro.macauwalk.R;
import com.lannoro.view.custom.RowLayout;
import com.lannoro.view.recyclerview.CustomRecyclerView;

public class SearchRecordActivity$$ViewBinder<T extends SearchRecordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up and then cast to the field's type; the message strings name the field
   * or method in the error raised when a view is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rowlayout_hot, "field 'rowLayoutHot'");
    target.rowLayoutHot = (RowLayout) finder.castView(view, R.id.rowlayout_hot, "field 'rowLayoutHot'");
    view = finder.findRequiredView(source, R.id.recyclerView_suggust, "field 'suggustRecyclerView'");
    target.suggustRecyclerView = (CustomRecyclerView) finder.castView(view, R.id.recyclerView_suggust, "field 'suggustRecyclerView'");
    view = finder.findRequiredView(source, R.id.rowlayout_history, "field 'rowLayoutHistory'");
    target.rowLayoutHistory = (RowLayout) finder.castView(view, R.id.rowlayout_history, "field 'rowLayoutHistory'");
    view = finder.findRequiredView(source, R.id.tv_history_title, "field 'tvHistoryTitle'");
    target.tvHistoryTitle = (TextView) finder.castView(view, R.id.tv_history_title, "field 'tvHistoryTitle'");
    view = finder.findRequiredView(source, R.id.tv_hot_title, "field 'hotTitleTextView'");
    target.hotTitleTextView = (TextView) finder.castView(view, R.id.tv_hot_title, "field 'hotTitleTextView'");
    view = finder.findRequiredView(source, R.id.iv_remove, "method 'removeHistory'");
    // The debouncing listener drops further clicks until the first one has been handled on the
    // main thread, so a double tap opens a single confirm dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.removeHistory();
      }
    });
  }

  /**
   * Nulls the five view fields; the click listener set on iv_remove stays on that view.
   */
  @Override public void unbind(T target) {
    target.rowLayoutHot = null;
    target.suggustRecyclerView = null;
    target.rowLayoutHistory = null;
    target.tvHistoryTitle = null;
    target.hotTitleTextView = null;
  }
}

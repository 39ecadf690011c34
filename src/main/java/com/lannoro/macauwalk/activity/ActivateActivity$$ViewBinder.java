/*
 * Connects ActivateActivity's annotated fields to views found in its layout and routes the confirm
 * button's taps to onClickView; unbind clears the fields again.
 */
package com.lannoro.macauwalk.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannoro.macauwalk.R;

public class ActivateActivity$$ViewBinder<T extends com.lannoro.macauwalk.activity.ActivateActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is absent, so a layout missing
    // any of these views stops binding.
    view = finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
    target.etCode = finder.castView(view, R.id.et_code, "field 'etCode'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClickView'");
    target.btnConfirm = finder.castView(view, R.id.btn_confirm, "field 'btnConfirm'");
    // The debouncing listener drops repeat taps that arrive in quick succession before they reach
    // onClickView.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickView();
        }
      });
  }

  /**
   * Only the fields are nulled; the click listener stays on the button.
   */
  @Override public void unbind(T target) {
    target.etCode = null;
    target.tvTime = null;
    target.btnConfirm = null;
  }
}

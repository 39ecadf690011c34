/*
 * Finds the required system-notification switch in the source view and stores it on
 * NotificationActivity, then clears that field on unbind; a missing id makes binding fail.
 */
package com.lannoro.macauwalk.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lannoro.macauwalk.R;

public class NotificationActivity$$ViewBinder<T extends com.lannoro.macauwalk.activity.NotificationActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.switch_btn_system, "field 'mSystemSwitchBtn'");
    target.mSystemSwitchBtn = finder.castView(view, R.id.switch_btn_system, "field 'mSystemSwitchBtn'");
  }

  @Override
  public void unbind(T target) {
    target.mSystemSwitchBtn = null;
  }
}

/*
 * Binds PaySuccessActivity's four result text views by id and wires both buttons to the single
 * onViewClicked handler, which tells them apart by the clicked view's id. unbind nulls the four
 * text fields, while the button listeners stay on their views.
 */
package com.lannoro.macauwalk.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannoro.macauwalk.R;

public class PaySuccessActivity$$ViewBinder<T extends com.lannoro.macauwalk.activity.PaySuccessActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_order_type, "field 'tvOrderType'");
    target.tvOrderType = finder.castView(view, R.id.tv_order_type, "field 'tvOrderType'");
    view = finder.findRequiredView(source, R.id.tv_order_pay_money, "field 'tvOrderPayMoney'");
    target.tvOrderPayMoney = finder.castView(view, R.id.tv_order_pay_money, "field 'tvOrderPayMoney'");
    view = finder.findRequiredView(source, R.id.tv_order_odd_number, "field 'tvOrderOddNumber'");
    target.tvOrderOddNumber = finder.castView(view, R.id.tv_order_odd_number, "field 'tvOrderOddNumber'");
    // The two buttons have no fields, so each is looked up only to attach a debouncing listener
    // that passes the clicked view through.
    view = finder.findRequiredView(source, R.id.btn_look_others, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_look_order, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears the text fields so the target no longer holds these views after unbinding.
    target.tvTitle = null;
    target.tvOrderType = null;
    target.tvOrderPayMoney = null;
    target.tvOrderOddNumber = null;
  }
}

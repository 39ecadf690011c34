/*
 * Connects a ProductPayDialog's annotated fields and click handler to the views found in a given
 * source. bind looks up each required view, stores the pay button and the two checkboxes in the
 * dialog's fields, and routes clicks on the pay button, the two payment-option layouts and the
 * close button to onViewClicked. unbind clears only the three field references; the listeners stay
 * attached to the views.
 */
package com.lannoro.macauwalk.dialog;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannoro.macauwalk.R;

import mehdi.sakout.fancybuttons.FancyButton;

public class ProductPayDialog$$ViewBinder<T extends com.lannoro.macauwalk.dialog.ProductPayDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string goes into the failure message if the view is missing from the source.
    view = finder.findRequiredView(source, R.id.btn_sure_pay, "field 'btnSurePay' and method 'onViewClicked'");
    target.btnSurePay = finder.<FancyButton>castView(view, R.id.btn_sure_pay, "field 'btnSurePay'");
    // DebouncingOnClickListener ignores further debounced clicks until the current one has been
    // handled, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The checkboxes get no click listener; selection is driven through their enclosing layouts.
    view = finder.findRequiredView(source, R.id.cb_alipay, "field 'cbAlipay'");
    target.cbAlipay = finder.<CheckBox>castView(view, R.id.cb_alipay, "field 'cbAlipay'");
    view = finder.findRequiredView(source, R.id.cb_wechat, "field 'cbWechat'");
    target.cbWechat = finder.<CheckBox>castView(view, R.id.cb_wechat, "field 'cbWechat'");
    view = finder.findRequiredView(source, R.id.product_alipay_layout, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.product_wechat_layout, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only fields are cleared; the views keep their click listeners.
    target.btnSurePay = null;
    target.cbAlipay = null;
    target.cbWechat = null;
  }
}

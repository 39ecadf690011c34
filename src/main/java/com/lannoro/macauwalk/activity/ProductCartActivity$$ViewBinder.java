/*
 * Connects the cart screen's layout views to the activity's fields. bind looks up each required
 * view by id in the given source and casts it into the matching field, then makes the pay button
 * call the activity's onViewClicked. unbind sets the same four fields back to null.
 */
package com.lannoro.macauwalk.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannoro.macauwalk.R;
import com.lannoro.view.recyclerview.CustomRecyclerView;

import mehdi.sakout.fancybuttons.FancyButton;

public class ProductCartActivity$$ViewBinder<T extends ProductCartActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.cb_all_select, "field 'cbAllSelect'");
    target.cbAllSelect = finder.castView(view, R.id.cb_all_select, "field 'cbAllSelect'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
    // The description names both the field and the method, so if the lookup fails, the error
    // reports both uses of this view.
    view = finder.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'onViewClicked'");
    target.btnPay = finder.castView(view, R.id.btn_pay, "field 'btnPay'");
    // DebouncingOnClickListener filters out rapid repeated clicks, so a quick double tap on pay
    // does not start two settlements or open two delete dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields keeps the activity from holding on to views after the layout they belong
    // to is released.
    target.recyclerView = null;
    target.cbAllSelect = null;
    target.tvPrice = null;
    target.btnPay = null;
  }
}

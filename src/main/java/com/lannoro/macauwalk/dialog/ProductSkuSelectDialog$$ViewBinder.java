/*
 * Binds the views of the SKU selection dialog onto its fields by resource id. Each field goes
 * through findRequiredView and then castView. The cart button also gets a click listener that
 * forwards to the dialog's onViewClicked. unbind clears the same eight fields, so the dialog holds
 * no view references once it is unbound.
 */
package com.lannoro.macauwalk.dialog;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.coorchice.library.SuperTextView;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.ui.product.AmountView;
import com.lannoro.view.custom.RowLayout;

import mehdi.sakout.fancybuttons.FancyButton;

public class ProductSkuSelectDialog$$ViewBinder<T extends ProductSkuSelectDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout missing one of these ids fails at bind time, and the
   * description string names the field in that error.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_photo, "field 'ivPhoto'");
    target.ivPhoto = finder.castView(view, R.id.iv_photo, "field 'ivPhoto'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.tv_select_info, "field 'tvSelectInfo'");
    target.tvSelectInfo = finder.castView(view, R.id.tv_select_info, "field 'tvSelectInfo'");
    view = finder.findRequiredView(source, R.id.row_color_type, "field 'rowColorView'");
    target.rowColorView = finder.castView(view, R.id.row_color_type, "field 'rowColorView'");
    view = finder.findRequiredView(source, R.id.row_size_type, "field 'rowSizeView'");
    target.rowSizeView = finder.castView(view, R.id.row_size_type, "field 'rowSizeView'");
    view = finder.findRequiredView(source, R.id.amountView, "field 'amountView'");
    target.amountView = finder.castView(view, R.id.amountView, "field 'amountView'");
    // The same btn_join_cart view is stored in btnAction and also carries the click handler, so
    // its description names both the field and the method.
    view = finder.findRequiredView(source, R.id.btn_join_cart, "field 'btnAction' and method 'onViewClicked'");
    target.btnAction = finder.castView(view, R.id.btn_join_cart, "field 'btnAction'");
    // DebouncingOnClickListener ignores taps that come in before the previous tap's reset has run,
    // so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
  }

  /**
   * Only the fields are nulled here; the click listener set in bind stays attached to the button
   * view.
   */
  @Override
  public void unbind(T target) {
    target.ivPhoto = null;
    target.tvPrice = null;
    target.tvSelectInfo = null;
    target.rowColorView = null;
    target.rowSizeView = null;
    target.amountView = null;
    target.btnAction = null;
    target.scrollView = null;
  }
}

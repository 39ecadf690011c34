/*
 * Binds the product detail screen's views to fields of the target activity and sends taps on six
 * of them to its single onClicked handler, on top of what the parent binder binds. bind finds each
 * view by id in source, casts it to the field's type where needed and stores it, and unbind later
 * clears the same fields. Each lookup is required, so bind has to run after the layout holding all
 * these ids is in place.
 */
package com.lannoro.macauwalk.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomProductActionActivity$$ViewBinder;

// Generated code from Butter Knife. Do not modify!
public class ProductDetailActivity$$ViewBinder<T extends ProductDetailActivity> extends CustomProductActionActivity$$ViewBinder<T> {
  /**
   * Runs the parent binder first, then binds this screen's views; the quoted strings only name the
   * field or method in the error raised when a required view is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // findRequiredView fails with an exception when the id is absent, so a field is never left
    // null by a missing view.
    view = finder.findRequiredView(source, R.id.slide_view, "field 'mSlideShowView'");
    // castView casts to the declared field type, so a layout view of the wrong class fails here at
    // bind time rather than on first use.
    target.mSlideShowView = finder.castView(view, R.id.slide_view, "field 'mSlideShowView'");
    view = finder.findRequiredView(source, R.id.tv_product_name, "field 'productNameTextView'");
    target.productNameTextView = finder.castView(view, R.id.tv_product_name, "field 'productNameTextView'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'priceTextview'");
    target.priceTextview = finder.castView(view, R.id.tv_price, "field 'priceTextview'");
    view = finder.findRequiredView(source, R.id.tv_to_shop_price, "field 'tvToShopPrice'");
    target.tvToShopPrice = finder.castView(view, R.id.tv_to_shop_price, "field 'tvToShopPrice'");
    view = finder.findRequiredView(source, R.id.tv_product_tax, "field 'taxProductTextView'");
    target.taxProductTextView = finder.castView(view, R.id.tv_product_tax, "field 'taxProductTextView'");
    view = finder.findRequiredView(source, R.id.tv_product_introduce, "field 'productIntroduceTextview'");
    target.productIntroduceTextview = finder.castView(view, R.id.tv_product_introduce, "field 'productIntroduceTextview'");
    view = finder.findRequiredView(source, R.id.tv_all_comment, "field 'allCommentTextView'");
    target.allCommentTextView = finder.castView(view, R.id.tv_all_comment, "field 'allCommentTextView'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.scroll_view_bottom, "field 'scrollViewBottom'");
    target.scrollViewBottom = finder.castView(view, R.id.scroll_view_bottom, "field 'scrollViewBottom'");
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    // taxLayout is both a stored field and a click target; it is kept as a plain View, so no cast
    // is needed.
    view = finder.findRequiredView(source, R.id.product_tax_layout, "field 'taxLayout' and method 'onClicked'");
    target.taxLayout = view;
    // Butter Knife's debouncing listener ignores taps that come in quick succession, so one fast
    // double tap reaches onClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    // bottomScrollContent is stored as a plain View, so it needs no cast either.
    view = finder.findRequiredView(source, R.id.bottom_content, "field 'bottomScrollContent'");
    target.bottomScrollContent = view;
    // btnGoTop is both a stored field and a click target, and all these listeners share onClicked,
    // which tells the views apart by id.
    view = finder.findRequiredView(source, R.id.btn_go_top, "field 'btnGoTop' and method 'onClicked'");
    target.btnGoTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.reviewLayout, "field 'reviewLayout'");
    target.reviewLayout = finder.castView(view, R.id.reviewLayout, "field 'reviewLayout'");
    // The next four views get a click listener but no field; the activity only reaches them
    // through the view passed to onClicked.
    view = finder.findRequiredView(source, R.id.btn_detail, "method 'onClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.product_param_layout, "method 'onClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_product, "method 'onClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.product_comment_layout, "method 'onClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
  }

  /**
   * Clears the same fifteen fields bind set, after the parent's unbind. The listener-only views
   * have no field to clear, and no listener is removed here.
   */
  @Override public void unbind(T target) {
    super.unbind(target);
    target.mSlideShowView = null;
    target.productNameTextView = null;
    target.priceTextview = null;
    target.tvToShopPrice = null;
    target.taxProductTextView = null;
    target.productIntroduceTextview = null;
    target.allCommentTextView = null;
    target.content = null;
    target.scrollView = null;
    target.scrollViewBottom = null;
    target.webView = null;
    target.taxLayout = null;
    target.bottomScrollContent = null;
    target.btnGoTop = null;
    target.reviewLayout = null;
  }
}

/*
 * Connects the annotated fields of CustomProductScrollActivity to views in the inflated layout
 * through ButterKnife. bind looks up each id in source, casts it where the field has a specific
 * type, and stores it on the target; unbind clears the same nine fields.
 */
package com.lannoro.macauwalk.activity.custom;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannoro.macauwalk.R;

import mehdi.sakout.fancybuttons.FancyButton;

public class CustomProductScrollActivity$$ViewBinder<T extends CustomProductScrollActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout missing any of these ids fails here instead of leaving a
   * null field. The string names the field in that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The bar and toolbar_bottom_line views go into plain View fields, so they need no cast step.
    view = finder.findRequiredView(source, R.id.bar, "field 'mBarView'");
    target.mBarView = view;
    view = finder.findRequiredView(source, R.id.toolbar_bottom_line, "field 'mBarBottomLine'");
    target.mBarBottomLine = view;
    view = finder.findRequiredView(source, R.id.nav_back, "field 'backButton'");
    target.backButton = finder.castView(view, R.id.nav_back, "field 'backButton'");
    view = finder.findRequiredView(source, R.id.nav_share, "field 'shareButton'");
    target.shareButton = finder.castView(view, R.id.nav_share, "field 'shareButton'");
    view = finder.findRequiredView(source, R.id.nav_cart, "field 'cartButton'");
    target.cartButton = finder.castView(view, R.id.nav_cart, "field 'cartButton'");
    view = finder.findRequiredView(source, R.id.tv_cart_badge, "field 'cartBadgeTextView'");
    target.cartBadgeTextView = finder.castView(view, R.id.tv_cart_badge, "field 'cartBadgeTextView'");
    view = finder.findRequiredView(source, R.id.btn_product, "field 'btnProduct'");
    target.btnProduct = finder.castView(view, R.id.btn_product, "field 'btnProduct'");
    view = finder.findRequiredView(source, R.id.btn_detail, "field 'btnDetail'");
    target.btnDetail = finder.castView(view, R.id.btn_detail, "field 'btnDetail'");
    view = finder.findRequiredView(source, R.id.center_content, "field 'centerContent'");
    target.centerContent = finder.castView(view, R.id.center_content, "field 'centerContent'");
  }

  /**
   * Nulls every field that bind set, so the activity stops holding the views. Handlers such as
   * onEventMainThread check cartBadgeTextView for null afterwards.
   */
  @Override public void unbind(T target) {
    target.mBarView = null;
    target.mBarBottomLine = null;
    target.backButton = null;
    target.shareButton = null;
    target.cartButton = null;
    target.cartBadgeTextView = null;
    target.btnProduct = null;
    target.btnDetail = null;
    target.centerContent = null;
  }
}

/*
 * Finds ExpressDetailActivity's four annotated views in the layout and assigns them to its fields.
 * A missing id fails with an error naming the field. No click handlers are wired here. unbind sets
 * the same four fields back to null, so the activity must not touch them afterwards.
 */
package com.lannoro.macauwalk.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannoro.macauwalk.R;

public class ExpressDetailActivity$$ViewBinder<T extends ExpressDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.detail, "field 'detailContent'");
    target.detailContent = finder.castView(view, R.id.detail, "field 'detailContent'");
    view = finder.findRequiredView(source, R.id.tv_express, "field 'tvExpress'");
    target.tvExpress = finder.castView(view, R.id.tv_express, "field 'tvExpress'");
    view = finder.findRequiredView(source, R.id.tv_express_no, "field 'tvExpressNo'");
    target.tvExpressNo = finder.castView(view, R.id.tv_express_no, "field 'tvExpressNo'");
    view = finder.findRequiredView(source, R.id.srl_layout, "field 'srlLayout'");
    target.srlLayout = finder.castView(view, R.id.srl_layout, "field 'srlLayout'");
  }

  @Override public void unbind(T target) {
    target.detailContent = null;
    target.tvExpress = null;
    target.tvExpressNo = null;
    target.srlLayout = null;
  }
}

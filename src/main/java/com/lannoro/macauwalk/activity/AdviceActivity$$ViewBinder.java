/*
 * Assigns AdviceActivity's content, counter and email fields from views looked up by id, and nulls
 * them again on unbind; it sets no listeners.
 */
package com.lannoro.macauwalk.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lannoro.macauwalk.R;

public class AdviceActivity$$ViewBinder<T extends com.lannoro.macauwalk.activity.AdviceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout missing one of these ids makes binding fail with the
    // quoted field name.
    view = finder.findRequiredView(source, R.id.et_content, "field 'contentEditText'");
    target.contentEditText = finder.castView(view, R.id.et_content, "field 'contentEditText'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'countTextView'");
    target.countTextView = finder.castView(view, R.id.tv_count, "field 'countTextView'");
    view = finder.findRequiredView(source, R.id.et_email, "field 'emailEditText'");
    target.emailEditText = finder.castView(view, R.id.et_email, "field 'emailEditText'");
  }

  @Override public void unbind(T target) {
    target.contentEditText = null;
    target.countTextView = null;
    target.emailEditText = null;
  }
}

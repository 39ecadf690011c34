/*
 * Attaches the reset-password screen's views to the activity's fields by resource id and makes the
 * confirm button call resetPassword. unbind later clears those fields.
 */
package com.lannoro.macauwalk.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannoro.macauwalk.R;

public class ResetPasswordActivity$$ViewBinder<T extends com.lannoro.macauwalk.activity.ResetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout lacks this id, so a layout
    // without one of these views fails here at bind time.
    view = finder.findRequiredView(source, R.id.email, "field 'emailEdittext'");
    target.emailEdittext = finder.castView(view, R.id.email, "field 'emailEdittext'");
    view = finder.findRequiredView(source, R.id.et_new_password, "field 'newPasswordEdittext'");
    target.newPasswordEdittext = finder.castView(view, R.id.et_new_password, "field 'newPasswordEdittext'");
    view = finder.findRequiredView(source, R.id.et_confirm_new_password, "field 'confirmPasswordEdittext'");
    target.confirmPasswordEdittext = finder.castView(view, R.id.et_confirm_new_password, "field 'confirmPasswordEdittext'");
    view = finder.findRequiredView(source, R.id.et_code, "field 'codeEdittext'");
    target.codeEdittext = finder.castView(view, R.id.et_code, "field 'codeEdittext'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "method 'resetPassword'");
    // The debouncing listener collapses rapid repeated taps into one call, so one double tap does
    // not start two reset requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.resetPassword();
      }
    });
  }

  /**
   * Only the five view fields are nulled and the button keeps its listener. The activity's
   * CountDownEvent handler checks tvTime for null, so events that arrive after unbind are ignored.
   */
  @Override public void unbind(T target) {
    target.emailEdittext = null;
    target.newPasswordEdittext = null;
    target.confirmPasswordEdittext = null;
    target.codeEdittext = null;
    target.tvTime = null;
  }
}

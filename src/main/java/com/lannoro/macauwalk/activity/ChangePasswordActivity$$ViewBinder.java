/*
 * Connects ChangePasswordActivity's annotated fields and click handler to its layout. bind looks
 * up the three password inputs and the old-password container as required views and casts each
 * input to its field type. It also wires the confirm button to changePassword through a debouncing
 * click listener. unbind clears the four fields again.
 */
package com.lannoro.macauwalk.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannoro.macauwalk.R;

public class ChangePasswordActivity$$ViewBinder<T extends ChangePasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_old_password, "field 'oldPasswordEdittext'");
    target.oldPasswordEdittext = finder.castView(view, R.id.et_old_password, "field 'oldPasswordEdittext'");
    view = finder.findRequiredView(source, R.id.et_new_password, "field 'newPasswordEdittext'");
    target.newPasswordEdittext = finder.castView(view, R.id.et_new_password, "field 'newPasswordEdittext'");
    view = finder.findRequiredView(source, R.id.et_confirm_new_password, "field 'confirmPasswordEdittext'");
    target.confirmPasswordEdittext = finder.castView(view, R.id.et_confirm_new_password, "field 'confirmPasswordEdittext'");
    view = finder.findRequiredView(source, R.id.old_password_content, "field 'oldPasswordContent'");
    target.oldPasswordContent = view;
    view = finder.findRequiredView(source, R.id.btn_confirm, "method 'changePassword'");
    // The debouncing listener lets one click through and drops rapid repeats, so a double tap does
    // not call changePassword twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.changePassword();
      }
    });
  }

  /**
   * Only the fields are cleared; the listener set on the confirm button stays attached.
   */
  @Override public void unbind(T target) {
    target.oldPasswordEdittext = null;
    target.newPasswordEdittext = null;
    target.confirmPasswordEdittext = null;
    target.oldPasswordContent = null;
  }
}

/*
 * Binds the email field, the message text and the verification button into the activity and routes
 * the button's clicks to verification(). On unbind it clears the three fields.
 */
package com.lannoro.macauwalk.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannoro.macauwalk.R;

import mehdi.sakout.fancybuttons.FancyButton;

public class VerificationCodeActivity$$ViewBinder<T extends VerificationCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, with this description in its message, when the layout lacks the id.
    view = finder.findRequiredView(source, R.id.et_email, "field 'emailEditText'");
    target.emailEditText = finder.castView(view, R.id.et_email, "field 'emailEditText'");
    view = finder.findRequiredView(source, R.id.tv_message, "field 'messageTextView'");
    target.messageTextView = finder.castView(view, R.id.tv_message, "field 'messageTextView'");
    view = finder.findRequiredView(source, R.id.btn_verification, "field 'confirmBtn' and method 'verification'");
    target.confirmBtn = finder.castView(view, R.id.btn_verification, "field 'confirmBtn'");
    // The debouncing listener ignores clicks that arrive before it re-enables itself on a later
    // main-thread pass, so a fast double tap starts only one verification.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.verification();
      }
    });
  }

  @Override public void unbind(T target) {
    target.emailEditText = null;
    target.messageTextView = null;
    target.confirmBtn = null;
  }
}

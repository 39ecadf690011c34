/*
 * Binds the register screen's views into RegisterActivity's fields and wires its two buttons to
 * the activity's onViewClicked. bind looks up each view by id with findRequiredView, which in
 * ButterKnife fails when the view is absent. It then casts the view to the field's type. unbind
 * clears the same seven fields so the activity no longer holds the views.
 */
package com.lannoro.macauwalk.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.coorchice.library.SuperTextView;
import com.lannoro.macauwalk.R;

import mehdi.sakout.fancybuttons.FancyButton;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.register_phone, "field 'phoneEditView'");
    target.phoneEditView = finder.castView(view, R.id.register_phone, "field 'phoneEditView'");
    view = finder.findRequiredView(source, R.id.register_password, "field 'passwordEdittext'");
    target.passwordEdittext = finder.castView(view, R.id.register_password, "field 'passwordEdittext'");
    view = finder.findRequiredView(source, R.id.register_verification_code, "field 'codeEdittext'");
    target.codeEdittext = finder.castView(view, R.id.register_verification_code, "field 'codeEdittext'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.password_label, "field 'labelPassword'");
    // labelPassword is declared as a plain View, so it is stored without a cast.
    target.labelPassword = view;
    view = finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onViewClicked'");
    target.btnRegister = finder.castView(view, R.id.btn_register, "field 'btnRegister'");
    // DebouncingOnClickListener ignores a click that arrives right after an earlier one it
    // handled, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_send_code, "field 'btnSendCode' and method 'onViewClicked'");
    target.btnSendCode = finder.castView(view, R.id.btn_send_code, "field 'btnSendCode'");
    // The send-code button shares the same handler, and onViewClicked tells the two buttons apart
    // by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override public void unbind(T target) {
    target.phoneEditView = null;
    target.passwordEdittext = null;
    target.codeEdittext = null;
    target.tvTitle = null;
    target.labelPassword = null;
    target.btnRegister = null;
    target.btnSendCode = null;
  }
}

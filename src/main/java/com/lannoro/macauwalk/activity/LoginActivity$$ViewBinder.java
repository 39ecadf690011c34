/*
 * Wires LoginActivity's two text fields and its seven click handlers to views in the bound layout,
 * using ButterKnife's Finder. Each lookup is required, so a layout missing any listed ID fails at
 * bind time and the quoted description appears in the error. Every click listener is a
 * DebouncingOnClickListener, which drops extra clicks until the main thread re-enables them, so a
 * quick double tap calls a handler once. bind must run after the layout is set. unbind clears only
 * the field references.
 */
package com.lannoro.macauwalk.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannoro.macauwalk.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The same view variable is reused for each lookup; the string names the member being
        // bound and only goes into the error message.
        view = finder.findRequiredView(source, R.id.et_username, "field 'emailEdittext'");
        target.emailEdittext = finder.castView(view, R.id.et_username, "field 'emailEdittext'");
        view = finder.findRequiredView(source, R.id.et_password, "field 'passwordEdittext'");
        target.passwordEdittext = finder.castView(view, R.id.et_password, "field 'passwordEdittext'");
        // Buttons are looked up only to attach listeners and are not stored on the target.
        view = finder.findRequiredView(source, R.id.btn_login, "method 'login'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.login();
            }
        });
        view = finder.findRequiredView(source, R.id.nav_register, "method 'register'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.register();
            }
        });
        view = finder.findRequiredView(source, R.id.nav_back, "method 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_forget_password, "method 'forgotPassword'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.forgotPassword();
            }
        });
        // The Weibo and QQ handlers are still bound even though their target methods do nothing,
        // so those buttons respond to clicks with no effect.
        view = finder.findRequiredView(source, R.id.btn_weibo, "method 'weiboLogin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.weiboLogin();
            }
        });
        view = finder.findRequiredView(source, R.id.btn_qq, "method 'qqLogin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.qqLogin();
            }
        });
        view = finder.findRequiredView(source, R.id.btn_wechat, "method 'wechatLogin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.wechatLogin();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the stored fields are cleared; listeners stay on their views and keep a reference
        // to the target until the views are gone.
        target.emailEdittext = null;
        target.passwordEdittext = null;
    }
}

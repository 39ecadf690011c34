/*
 * Finds the required view nickname_edittext through ButterKnife's Finder and casts it into the
 * activity's nicknameEdittext field; unbind sets that field back to null so the activity stops
 * referencing the view.
 */
package com.lannoro.macauwalk.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.lannoro.macauwalk.R;

public class ProfileNameEditActivity$$ViewBinder<T extends ProfileNameEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nickname_edittext, "field 'nicknameEdittext'");
    target.nicknameEdittext = finder.castView(view, R.id.nickname_edittext, "field 'nicknameEdittext'");
  }

  @Override public void unbind(T target) {
    target.nicknameEdittext = null;
  }
}

/*
 * Binds the ask-way screen's name and address text views and its close button from the layout into
 * the activity's fields, and clears them again on unbind.
 */
package com.lannoro.macauwalk.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannoro.macauwalk.R;

public class AskWayActivity$$ViewBinder<T extends AskWayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when an id is absent, so the layout must contain all three ids; the
    // quoted text names the field in that failure message.
    view = finder.findRequiredView(source, R.id.tv_name, "field 'nameTextview'");
    target.nameTextview = finder.castView(view, R.id.tv_name, "field 'nameTextview'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'addressTextview'");
    target.addressTextview = finder.castView(view, R.id.tv_address, "field 'addressTextview'");
    view = finder.findRequiredView(source, R.id.btn_close, "field 'closeBtn'");
    // closeBtn is declared as a plain View, so it is assigned without a cast.
    target.closeBtn = view;
  }

  @Override public void unbind(T target) {
    target.nameTextview = null;
    target.addressTextview = null;
    target.closeBtn = null;
  }
}

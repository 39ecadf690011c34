/*
 * Connects the five views of the referral detail layout to the activity's fields through
 * ButterKnife's Finder. Every lookup is required, and each view is cast to its field's type except
 * bottom_bar. unbind sets every field to null so the activity no longer references the views.
 */
package com.lannoro.macauwalk.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lannoro.macauwalk.R;

public class ReferralDetailActivity$$ViewBinder<T extends ReferralDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    view = finder.findRequiredView(source, R.id.review_edittext, "field 'reviewEdittext'");
    target.reviewEdittext = finder.castView(view, R.id.review_edittext, "field 'reviewEdittext'");
    view = finder.findRequiredView(source, R.id.review_textview, "field 'reviewTextview'");
    target.reviewTextview = finder.castView(view, R.id.review_textview, "field 'reviewTextview'");
    view = finder.findRequiredView(source, R.id.like_textview, "field 'likeTextview'");
    target.likeTextview = finder.castView(view, R.id.like_textview, "field 'likeTextview'");
    view = finder.findRequiredView(source, R.id.bottom_bar, "field 'bottomBar'");
    // bottomBar is declared as a plain View, so the found view is assigned without a cast.
    target.bottomBar = view;
  }

  @Override public void unbind(T target) {
    target.webView = null;
    target.reviewEdittext = null;
    target.reviewTextview = null;
    target.likeTextview = null;
    target.bottomBar = null;
  }
}

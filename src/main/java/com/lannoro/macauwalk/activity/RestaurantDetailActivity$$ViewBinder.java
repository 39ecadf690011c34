/*
 * Binds the restaurant detail screen's views to the activity's fields and its two review buttons
 * to click handlers, after the parent binder has bound the inherited members. The bind method must
 * run before the activity reads any of these fields. The unbind method first lets the parent clear
 * its own members, then nulls the ten fields set here.
 */
package com.lannoro.macauwalk.activity;

import android.support.v7.widget.AppCompatRatingBar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomResourceActivity$$ViewBinder;
import com.ms.square.android.expandabletextview.ExpandableTextView;

public class RestaurantDetailActivity$$ViewBinder<T extends RestaurantDetailActivity> extends CustomResourceActivity$$ViewBinder<T> {
  /**
   * Each view is looked up in source by id, and castView checks it against the field's type; the
   * quoted text names the member that is reported when a view is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binds first, so inherited fields such as the bar and button views are ready
    // before this class's fields are set.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.content_layout, "field 'mContentLayout'");
    target.mContentLayout = view;
    view = finder.findRequiredView(source, R.id.slide_layout, "field 'mSlideLayout'");
    target.mSlideLayout = view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mNameTextView'");
    target.mNameTextView = (TextView) finder.castView(view, R.id.tv_name, "field 'mNameTextView'");
    view = finder.findRequiredView(source, R.id.ratingBar, "field 'mRatingBar'");
    target.mRatingBar = (AppCompatRatingBar) finder.castView(view, R.id.ratingBar, "field 'mRatingBar'");
    view = finder.findRequiredView(source, R.id.tv_score, "field 'mScoreTextView'");
    target.mScoreTextView = (TextView) finder.castView(view, R.id.tv_score, "field 'mScoreTextView'");
    view = finder.findRequiredView(source, R.id.textview_suggust, "field 'mSuggustTextView'");
    target.mSuggustTextView = (TextView) finder.castView(view, R.id.textview_suggust, "field 'mSuggustTextView'");
    view = finder.findRequiredView(source, R.id.description, "field 'mDescriptionTextview'");
    target.mDescriptionTextview = (ExpandableTextView) finder.castView(view, R.id.description, "field 'mDescriptionTextview'");
    view = finder.findRequiredView(source, R.id.info_layout, "field 'infoLayout'");
    target.infoLayout = (LinearLayout) finder.castView(view, R.id.info_layout, "field 'infoLayout'");
    view = finder.findRequiredView(source, R.id.review_panel, "field 'reviewPanel'");
    target.reviewPanel = view;
    view = finder.findRequiredView(source, R.id.saveditems_progress, "field 'savedItemsProgress'");
    target.savedItemsProgress = view;
    view = finder.findRequiredView(source, R.id.btn_add_review, "method 'addReview'");
    // The debouncing listener drops a click that arrives right after another, so a quick double
    // tap opens the review screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addReview();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_morereview, "method 'toReviewList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toReviewList();
      }
    });
  }

  /**
   * Only the fields are cleared here, so the activity stops holding these views; the click
   * listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.mContentLayout = null;
    target.mSlideLayout = null;
    target.mNameTextView = null;
    target.mRatingBar = null;
    target.mScoreTextView = null;
    target.mSuggustTextView = null;
    target.mDescriptionTextview = null;
    target.infoLayout = null;
    target.reviewPanel = null;
    target.savedItemsProgress = null;
  }
}

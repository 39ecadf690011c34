/*
 * Extends the shared resource-detail binder for the attraction page. After the parent binds its
 * own views, it binds the content, slide, name, suggestion, rating, score, description, info,
 * review and wish-progress views. It also wires the add-review and more-review buttons to the
 * activity's addReview and toReviewList methods. unbind mirrors bind: the parent clears its fields
 * first, then these ten are set to null.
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

public class AttractionDetailActivity$$ViewBinder<T extends AttractionDetailActivity> extends CustomResourceActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binds first, so the superclass's views exist before this class's views are looked
    // up.
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.content_layout, "field 'mContentLayout'");
    target.mContentLayout = view;
    view = finder.findRequiredView(source, R.id.slide_layout, "field 'mSlideLayout'");
    target.mSlideLayout = view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mNameTextview'");
    target.mNameTextview = finder.castView(view, R.id.tv_name, "field 'mNameTextview'");
    // The layout id is spelled textview_suggust and must match the resource exactly as written.
    view = finder.findRequiredView(source, R.id.textview_suggust, "field 'mSuggestTextview'");
    target.mSuggestTextview = finder.castView(view, R.id.textview_suggust, "field 'mSuggestTextview'");
    view = finder.findRequiredView(source, R.id.ratingBar, "field 'mRatingBar'");
    target.mRatingBar = finder.castView(view, R.id.ratingBar, "field 'mRatingBar'");
    view = finder.findRequiredView(source, R.id.tv_score, "field 'mScoreTextview'");
    target.mScoreTextview = finder.castView(view, R.id.tv_score, "field 'mScoreTextview'");
    view = finder.findRequiredView(source, R.id.description, "field 'mDescriptionTextview'");
    target.mDescriptionTextview = finder.castView(view, R.id.description, "field 'mDescriptionTextview'");
    // castView checks the found view against the field's type, so info_layout must be a
    // LinearLayout.
    view = finder.findRequiredView(source, R.id.info_layout, "field 'infoLayout'");
    target.infoLayout = finder.castView(view, R.id.info_layout, "field 'infoLayout'");
    view = finder.findRequiredView(source, R.id.review_panel, "field 'reviewPanel'");
    target.reviewPanel = view;
    view = finder.findRequiredView(source, R.id.saveditems_progress, "field 'saveditemsProgress'");
    target.saveditemsProgress = view;
    // DebouncingOnClickListener ignores a click that follows another too quickly, so a double tap
    // calls addReview only once.
    view = finder.findRequiredView(source, R.id.btn_add_review, "method 'addReview'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addReview();
      }
    });
    // The more-review button is wired the same way and calls toReviewList.
    view = finder.findRequiredView(source, R.id.btn_morereview, "method 'toReviewList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toReviewList();
      }
    });
  }

  /**
   * unbind leaves the click listeners on the views; it only drops the activity's references.
   */
  @Override public void unbind(T target) {
    super.unbind(target);
    target.mContentLayout = null;
    target.mSlideLayout = null;
    target.mNameTextview = null;
    target.mSuggestTextview = null;
    target.mRatingBar = null;
    target.mScoreTextview = null;
    target.mDescriptionTextview = null;
    target.infoLayout = null;
    target.reviewPanel = null;
    target.saveditemsProgress = null;
  }
}

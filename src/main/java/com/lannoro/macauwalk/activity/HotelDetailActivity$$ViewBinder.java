/*
 * Binds the hotel detail screen's views and two click handlers onto the activity, after the parent
 * binder has bound its own views. bind looks up each required id in the source, casts it where the
 * field has a specific widget type, and stores it on the target. unbind calls the parent first and
 * then nulls the same fields. The two buttons are not stored; their listeners call the activity's
 * addReview and toReviewList methods. A field added to the activity must be handled in both bind
 * and unbind to be set and released.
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

public class HotelDetailActivity$$ViewBinder<T extends com.lannoro.macauwalk.activity.HotelDetailActivity> extends CustomResourceActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent bind runs first, so inherited fields are set before this class's views.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.content_layout, "field 'mContentLayout'");
    // Fields typed as plain View take the found view directly. Casting is only needed for typed
    // widgets such as the text views and layouts below.
    target.mContentLayout = view;
    view = finder.findRequiredView(source, R.id.slide_layout, "field 'mSlideLayout'");
    target.mSlideLayout = view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mNameTextview'");
    target.mNameTextview = finder.castView(view, R.id.tv_name, "field 'mNameTextview'");
    view = finder.findRequiredView(source, R.id.ratingBar, "field 'mRatingBar'");
    target.mRatingBar = finder.castView(view, R.id.ratingBar, "field 'mRatingBar'");
    view = finder.findRequiredView(source, R.id.tv_score, "field 'mScoreTextview'");
    target.mScoreTextview = finder.castView(view, R.id.tv_score, "field 'mScoreTextview'");
    view = finder.findRequiredView(source, R.id.description, "field 'mDescriptionTextview'");
    target.mDescriptionTextview = finder.castView(view, R.id.description, "field 'mDescriptionTextview'");
    view = finder.findRequiredView(source, R.id.check_inout_time, "field 'checkTimeLayout'");
    target.checkTimeLayout = view;
    view = finder.findRequiredView(source, R.id.check_time_line, "field 'checkTimeLine'");
    target.checkTimeLine = view;
    view = finder.findRequiredView(source, R.id.check_in, "field 'checkInTextview'");
    target.checkInTextview = finder.castView(view, R.id.check_in, "field 'checkInTextview'");
    view = finder.findRequiredView(source, R.id.check_out, "field 'checkOutTextview'");
    target.checkOutTextview = finder.castView(view, R.id.check_out, "field 'checkOutTextview'");
    view = finder.findRequiredView(source, R.id.price_cardview, "field 'priceCardview'");
    target.priceCardview = view;
    view = finder.findRequiredView(source, R.id.price_layout, "field 'priceLayout'");
    target.priceLayout = finder.castView(view, R.id.price_layout, "field 'priceLayout'");
    view = finder.findRequiredView(source, R.id.info_cardview, "field 'infoCardview'");
    target.infoCardview = view;
    view = finder.findRequiredView(source, R.id.info_layout, "field 'infoLayout'");
    target.infoLayout = finder.castView(view, R.id.info_layout, "field 'infoLayout'");
    view = finder.findRequiredView(source, R.id.review_panel, "field 'reviewPanel'");
    target.reviewPanel = view;
    view = finder.findRequiredView(source, R.id.saveditems_progress, "field 'saveditemsProgress'");
    target.saveditemsProgress = view;
    // The add-review button only gets a listener and is not kept in a field. The debouncing
    // listener guards against rapid double clicks before calling addReview.
    view = finder.findRequiredView(source, R.id.btn_add_review, "method 'addReview'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.addReview();
        }
      });
    // The more-reviews button follows the same pattern and calls toReviewList.
    view = finder.findRequiredView(source, R.id.btn_morereview, "method 'toReviewList'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.toReviewList();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // The parent's fields are cleared by its own unbind. This method clears only the sixteen
    // fields this binder set.
    super.unbind(target);

    target.mContentLayout = null;
    target.mSlideLayout = null;
    target.mNameTextview = null;
    target.mRatingBar = null;
    target.mScoreTextview = null;
    target.mDescriptionTextview = null;
    target.checkTimeLayout = null;
    target.checkTimeLine = null;
    target.checkInTextview = null;
    target.checkOutTextview = null;
    target.priceCardview = null;
    target.priceLayout = null;
    target.infoCardview = null;
    target.infoLayout = null;
    target.reviewPanel = null;
    target.saveditemsProgress = null;
  }
}

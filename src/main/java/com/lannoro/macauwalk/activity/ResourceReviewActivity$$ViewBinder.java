/*
 * Connects the four annotated view fields of ResourceReviewActivity to the layout views with
 * matching ids, and clears them again on unbind.
 */
package com.lannoro.macauwalk.activity;

import android.support.v7.widget.AppCompatRatingBar;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannoro.macauwalk.R;

public class ResourceReviewActivity$$ViewBinder<T extends ResourceReviewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with the given field description if the id is missing from the
    // layout, and castView converts the found view to the field's type.
    view = finder.findRequiredView(source, R.id.ratingBar, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.ratingBar, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.tv_rating_descption, "field 'tvRatingDescription'");
    target.tvRatingDescription = finder.castView(view, R.id.tv_rating_descption, "field 'tvRatingDescription'");
    view = finder.findRequiredView(source, R.id.et_review_content, "field 'contextEitText'");
    target.contextEitText = finder.castView(view, R.id.et_review_content, "field 'contextEitText'");
    view = finder.findRequiredView(source, R.id.gridview, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridview, "field 'gridView'");
  }

  @Override
  public void unbind(T target) {
    // After unbind these fields are null, so code that runs later must not touch them.
    target.ratingBar = null;
    target.tvRatingDescription = null;
    target.contextEitText = null;
    target.gridView = null;
  }
}

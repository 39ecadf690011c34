/*
 * Connects TripEditActivity's annotated fields and click handlers to its layout through
 * ButterKnife. bind looks up each required view by id in source, casts it and stores it on the
 * target, and gives clickable views debounced listeners that forward to the activity's methods.
 * unbind clears those field references.
 */
package com.lannoro.macauwalk.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannoro.macauwalk.R;

public class TripEditActivity$$ViewBinder<T extends TripEditActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent, so every id listed here must exist in the
   * layout. The description string names the field or method for that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_trip_title, "field 'titleEdittext'");
    target.titleEdittext = finder.castView(view, R.id.et_trip_title, "field 'titleEdittext'");
    view = finder.findRequiredView(source, R.id.et_trip_date, "field 'tripDateEdittext' and method 'selectTripDate'");
    target.tripDateEdittext = finder.castView(view, R.id.et_trip_date, "field 'tripDateEdittext'");
    // DebouncingOnClickListener ignores repeated clicks that come in quick succession, so a burst
    // of taps reaches selectTripDate only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.selectTripDate(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_trip_person, "field 'personEdittext'");
    target.personEdittext = finder.castView(view, R.id.et_trip_person, "field 'personEdittext'");
    view = finder.findRequiredView(source, R.id.et_trip_room, "field 'roomEdittext'");
    target.roomEdittext = finder.castView(view, R.id.et_trip_room, "field 'roomEdittext'");
    view = finder.findRequiredView(source, R.id.tv_trip_budget, "field 'budgetTextView'");
    target.budgetTextView = finder.castView(view, R.id.tv_trip_budget, "field 'budgetTextView'");
    view = finder.findRequiredView(source, R.id.cover, "field 'cover' and method 'onChangeCover'");
    target.cover = finder.castView(view, R.id.cover, "field 'cover'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onChangeCover(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_progress, "field 'progress'");
    // progress is kept as a plain View, so it needs no cast.
    target.progress = view;
    // preference_layout and btn_confirm get only click listeners and no field, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.preference_layout, "method 'setPreference'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.setPreference(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_confirm, "method 'confirmTrip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.confirmTrip(p0);
      }
    });
  }

  /**
   * Only field references are nulled here; the click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.titleEdittext = null;
    target.tripDateEdittext = null;
    target.personEdittext = null;
    target.roomEdittext = null;
    target.budgetTextView = null;
    target.cover = null;
    target.progress = null;
  }
}

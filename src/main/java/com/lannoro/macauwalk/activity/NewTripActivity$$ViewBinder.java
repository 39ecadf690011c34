/*
 * Connects NewTripActivity's annotated view fields and click handlers to its inflated layout, and
 * releases the field references again. bind looks up each required view by id, casts it to the
 * field's type and stores it on the target. The pass-address text view also gets a click listener,
 * and the confirm button gets only a listener because it has no field. unbind clears the five view
 * fields but leaves the listeners on the views.
 */
package com.lannoro.macauwalk.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannoro.macauwalk.R;

public class NewTripActivity$$ViewBinder<T extends com.lannoro.macauwalk.activity.NewTripActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent from source, so
    // binding stops at the first missing view.
    view = finder.findRequiredView(source, R.id.trip_imageview, "field 'tripImageView'");
    target.tripImageView = finder.castView(view, R.id.trip_imageview, "field 'tripImageView'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'dateEdittext'");
    target.dateEdittext = finder.castView(view, R.id.tv_date, "field 'dateEdittext'");
    view = finder.findRequiredView(source, R.id.et_person, "field 'personEdittext'");
    target.personEdittext = finder.castView(view, R.id.et_person, "field 'personEdittext'");
    view = finder.findRequiredView(source, R.id.et_room, "field 'roomEdittext'");
    target.roomEdittext = finder.castView(view, R.id.et_room, "field 'roomEdittext'");
    view = finder.findRequiredView(source, R.id.tv_pass_address, "field 'passAddressTextView' and method 'selectPassAddress'");
    target.passAddressTextView = finder.castView(view, R.id.tv_pass_address, "field 'passAddressTextView'");
    // The debouncing listener drops rapid repeat taps, so a double tap opens the address selection
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPassAddress();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_confirm, "method 'onConfirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirm(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tripImageView = null;
    target.dateEdittext = null;
    target.personEdittext = null;
    target.roomEdittext = null;
    target.passAddressTextView = null;
  }
}

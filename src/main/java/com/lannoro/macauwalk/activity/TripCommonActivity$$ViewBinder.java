/*
 * Looks up the bar view and the back, add, map and more buttons by id, casts the four buttons to
 * FancyButton and stores all five in the activity's fields; unbind sets each of them back to null.
 */
package com.lannoro.macauwalk.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lannoro.macauwalk.R;

import mehdi.sakout.fancybuttons.FancyButton;

public class TripCommonActivity$$ViewBinder<T extends TripCommonActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when an id is missing, so every
    // layout used with this activity must contain all five views.
    view = finder.findRequiredView(source, R.id.bar, "field 'mBarView'");
    target.mBarView = view;
    view = finder.findRequiredView(source, R.id.nav_back, "field 'backButton'");
    target.backButton = (FancyButton) finder.castView(view, R.id.nav_back, "field 'backButton'");
    view = finder.findRequiredView(source, R.id.nav_add, "field 'addButton'");
    target.addButton = (FancyButton) finder.castView(view, R.id.nav_add, "field 'addButton'");
    view = finder.findRequiredView(source, R.id.nav_map, "field 'mapButton'");
    target.mapButton = (FancyButton) finder.castView(view, R.id.nav_map, "field 'mapButton'");
    view = finder.findRequiredView(source, R.id.nav_more, "field 'moreButton'");
    target.moreButton = (FancyButton) finder.castView(view, R.id.nav_more, "field 'moreButton'");
  }

  @Override
  public void unbind(T target) {
    target.mBarView = null;
    target.backButton = null;
    target.addButton = null;
    target.mapButton = null;
    target.moreButton = null;
  }
}

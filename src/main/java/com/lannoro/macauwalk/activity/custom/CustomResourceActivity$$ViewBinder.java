/*
 * Attaches the five navigation views of CustomResourceActivity to its fields with ButterKnife and
 * clears them again in unbind.
 */
package com.lannoro.macauwalk.activity.custom;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lannoro.macauwalk.R;

import mehdi.sakout.fancybuttons.FancyButton;

public class CustomResourceActivity$$ViewBinder<T extends CustomResourceActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every id is looked up as required, so a layout without bar, nav_back, nav_saveitems, nav_share
   * or nav_askway fails during bind. mBarView is the only field stored without a cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bar, "field 'mBarView'");
    target.mBarView = view;
    view = finder.findRequiredView(source, R.id.nav_back, "field 'backButton'");
    target.backButton = finder.castView(view, R.id.nav_back, "field 'backButton'");
    view = finder.findRequiredView(source, R.id.nav_saveitems, "field 'saveitemButton'");
    target.saveitemButton = finder.castView(view, R.id.nav_saveitems, "field 'saveitemButton'");
    view = finder.findRequiredView(source, R.id.nav_share, "field 'shareButton'");
    target.shareButton = finder.castView(view, R.id.nav_share, "field 'shareButton'");
    view = finder.findRequiredView(source, R.id.nav_askway, "field 'askwayButton'");
    target.askwayButton = finder.castView(view, R.id.nav_askway, "field 'askwayButton'");
  }

  /**
   * Clears the same five fields that bind set.
   */
  @Override public void unbind(T target) {
    target.mBarView = null;
    target.backButton = null;
    target.saveitemButton = null;
    target.shareButton = null;
    target.askwayButton = null;
  }
}

/*
 * Binds the activity's banner image, app bar and drop-down menu fields. bind finds each required
 * view by id in the source and casts it into the matching target field. unbind sets the same three
 * fields back to null, so the target stops holding those views.
 */
package com.lannoro.macauwalk.activity;

import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.ui.DropDownMenu;

// Generated code from Butter Knife. Do not modify!
public class RecommendResourceListActivity$$ViewBinder<T extends com.lannoro.macauwalk.activity.RecommendResourceListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.banner, "field 'banner'");
    target.banner = finder.castView(view, R.id.banner, "field 'banner'");
    view = finder.findRequiredView(source, R.id.app_bar, "field 'appBanner'");
    target.appBanner = finder.castView(view, R.id.app_bar, "field 'appBanner'");
    view = finder.findRequiredView(source, R.id.dropDownMenu, "field 'mDropDownMenu'");
    target.mDropDownMenu = finder.castView(view, R.id.dropDownMenu, "field 'mDropDownMenu'");
  }

  /**
   * Must clear exactly the fields that bind sets; a field bound above but not nulled here would
   * stay referenced after unbind.
   */
  @Override public void unbind(T target) {
    target.banner = null;
    target.appBanner = null;
    target.mDropDownMenu = null;
  }
}

/*
 * Connects the ResourceListFragment's mDropDownMenu field to the view with id dropDownMenu when
 * bind runs, failing if that view is missing or of the wrong type. unbind sets the field back to
 * null.
 */
package com.lannoro.macauwalk.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.ui.DropDownMenu;

public class ResourceListFragment$$ViewBinder<T extends ResourceListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.dropDownMenu, "field 'mDropDownMenu'");
    target.mDropDownMenu = (DropDownMenu) finder.castView(view, R.id.dropDownMenu, "field 'mDropDownMenu'");
  }

  @Override
  public void unbind(T target) {
    target.mDropDownMenu = null;
  }
}

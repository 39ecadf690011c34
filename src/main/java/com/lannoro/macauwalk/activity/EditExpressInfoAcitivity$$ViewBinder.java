/*
 * Connects EditExpressInfoAcitivity's annotated fields and click handlers to the views in its
 * layout. bind looks up each id in source, casts the view to the field's type and stores it on
 * target. A missing id fails with the quoted field or method description. Clicks on the district
 * row and the save button go to onViewClicked(View), which branches on the view id, while the
 * close icon goes to the no-argument overload. unbind clears only the view fields.
 */
package com.lannoro.macauwalk.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannoro.macauwalk.R;

public class EditExpressInfoAcitivity$$ViewBinder<T extends EditExpressInfoAcitivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
    target.etName = finder.castView(view, R.id.et_name, "field 'etName'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.tv_distance, "field 'tvDistance'");
    target.tvDistance = finder.castView(view, R.id.tv_distance, "field 'tvDistance'");
    // This view is both stored in a field and given a click handler, so a single lookup serves
    // both.
    view = finder.findRequiredView(source, R.id.linear_distance, "field 'linearDistance' and method 'onViewClicked'");
    target.linearDistance = finder.castView(view, R.id.linear_distance, "field 'linearDistance'");
    // DebouncingOnClickListener ignores a click that arrives right after another one. This keeps a
    // double tap from opening two dialogs or sending two saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_distance_detail, "field 'etDistanceDetail'");
    target.etDistanceDetail = finder.castView(view, R.id.et_distance_detail, "field 'etDistanceDetail'");
    view = finder.findRequiredView(source, R.id.et_meber_info, "field 'etMeberInfo'");
    target.etMeberInfo = finder.castView(view, R.id.et_meber_info, "field 'etMeberInfo'");
    view = finder.findRequiredView(source, R.id.checkbox_setting_default_address, "field 'checkBoxDefaultAddress'");
    target.checkBoxDefaultAddress = finder.castView(view, R.id.checkbox_setting_default_address, "field 'checkBoxDefaultAddress'");
    view = finder.findRequiredView(source, R.id.linear_title, "field 'linearTitle'");
    target.linearTitle = finder.castView(view, R.id.linear_title, "field 'linearTitle'");
    // The save button has no field; it is looked up only to attach the listener.
    view = finder.findRequiredView(source, R.id.btn_sava, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls the no-argument overload, which hides the title strip.
        target.onViewClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.etName = null;
    target.etPhone = null;
    target.tvDistance = null;
    target.linearDistance = null;
    target.etDistanceDetail = null;
    target.etMeberInfo = null;
    target.checkBoxDefaultAddress = null;
    target.linearTitle = null;
  }
}

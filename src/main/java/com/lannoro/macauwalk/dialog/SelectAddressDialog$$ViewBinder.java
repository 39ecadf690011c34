/*
 * Connects a SelectAddressDialog's views through ButterKnife. bind looks up both recycler views by
 * id, casts them into the dialog's fields, and gives the close icon a click listener that calls
 * onViewClicked. unbind clears the two view fields.
 */
package com.lannoro.macauwalk.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannoro.macauwalk.R;
import com.lannoro.view.recyclerview.CustomRecyclerView;

public class SelectAddressDialog$$ViewBinder<T extends SelectAddressDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // a renamed id shows up as soon as the dialog binds.
    view = finder.findRequiredView(source, R.id.recycler_horizontal, "field 'horizontalRecyclerView'");
    target.horizontalRecyclerView = finder.castView(view, R.id.recycler_horizontal, "field 'horizontalRecyclerView'");
    view = finder.findRequiredView(source, R.id.recycler_address, "field 'addressRecyclerView'");
    target.addressRecyclerView = finder.castView(view, R.id.recycler_address, "field 'addressRecyclerView'");
    view = finder.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    // The debouncing listener drops rapid repeat taps, so a double tap on the close icon reaches
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the two view fields are cleared; the close listener stays set on its view.
    target.horizontalRecyclerView = null;
    target.addressRecyclerView = null;
  }
}

/*
 * Finds the required view imageView_code through ButterKnife's Finder, casts it into
 * codeImageView, and sets that field back to null on unbind.
 */
package com.lannoro.macauwalk.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lannoro.macauwalk.R;

public class QRCodeActivity$$ViewBinder<T extends QRCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView_code, "field 'codeImageView'");
    target.codeImageView = finder.castView(view, R.id.imageView_code, "field 'codeImageView'");
  }

  @Override public void unbind(T target) {
    target.codeImageView = null;
  }
}

/*
 * Extends the parent product-action binding with the web view of the parameters screen. bind runs
 * the parent's bindings first and then looks up R.id.webView; unbind clears the parent's fields
 * first and then webView.
 */
package com.lannoro.macauwalk.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomProductActionActivity$$ViewBinder;
import com.lannoro.macauwalk.ui.CustomWebView;

public class ProductParamsActivity$$ViewBinder<T extends ProductParamsActivity> extends CustomProductActionActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
        target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.webView = null;
    }
}

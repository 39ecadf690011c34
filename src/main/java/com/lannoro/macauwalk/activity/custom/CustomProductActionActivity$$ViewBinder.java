/*
 * Looks up the product action bar views in the activity's layout and stores the favorite button
 * and bottom layout in the target's fields. It routes clicks on the favorite, guide-shopping,
 * join-cart and buy buttons to the target's single onViewClicked handler. The superclass binder
 * runs first so inherited views are bound before these.
 */
package com.lannoro.macauwalk.activity.custom;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannoro.macauwalk.R;

import mehdi.sakout.fancybuttons.FancyButton;

public class CustomProductActionActivity$$ViewBinder<T extends CustomProductActionActivity>
    extends CustomProductScrollActivity$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // findRequiredView throws when the id is absent, and the quoted text names the field and
        // method in that error.
        view = finder.findRequiredView(source, R.id.btn_favorite, "field 'btnFavorite' and method 'onViewClicked'");
        target.btnFavorite = finder.<FancyButton>castView(view, R.id.btn_favorite, "field 'btnFavorite'");
        // The debouncing listener drops a tap that arrives before the previous one has been
        // dispatched, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.bottom_layout, "field 'bottomLayout'");
        target.bottomLayout = view;
        // The next three buttons get no field; only their clicks are wired to the shared handler.
        view = finder.findRequiredView(source, R.id.btn_guide_shopping, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_join_cart, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_buy, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override public void unbind(T target) {
        // Only the two fields set in bind are cleared here; the superclass clears its own.
        super.unbind(target);

        target.btnFavorite = null;
        target.bottomLayout = null;
    }
}

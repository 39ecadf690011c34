/*
 * Looks up seven views by resource id in the given source and stores them in the fragment's
 * package-private fields; bind fills them and unbind sets each back to null. The tab layout, pager
 * and both text views are cast to their field types, while the more button, cart button and status
 * view are stored as plain View. The fragment must not read these fields before bind or after
 * unbind.
 */
package com.lannoro.macauwalk.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.ui.SkipAnimationViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

/**
 * Binds the views referenced by R.id.tabs, R.id.pager, R.id.tv_cart_badge, R.id.tv_search, R.id.btn_more,
 * R.id.btn_cart and R.id.status_view with code generation
 */
public class ProductFragment$$ViewBinder<T extends com.lannoro.macauwalk.fragment.ProductFragment>
        implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView is given a field description for each id so that an error about a missing
     * view can name the field; castView also takes the id and the description for its own errors.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
        target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
        view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
        target.pager = finder.castView(view, R.id.pager, "field 'pager'");
        view = finder.findRequiredView(source, R.id.tv_cart_badge, "field 'mCartBadgeTextView'");
        target.mCartBadgeTextView = finder.castView(view, R.id.tv_cart_badge, "field 'mCartBadgeTextView'");
        view = finder.findRequiredView(source, R.id.tv_search, "field 'mSearchTextView'");
        target.mSearchTextView = finder.castView(view, R.id.tv_search, "field 'mSearchTextView'");
        // mDotMore, mBtnCart and statusView are declared as View, so the found view is stored as
        // is, without castView.
        view = finder.findRequiredView(source, R.id.btn_more, "field 'mDotMore'");
        target.mDotMore = view;
        view = finder.findRequiredView(source, R.id.btn_cart, "field 'mBtnCart'");
        target.mBtnCart = view;
        view = finder.findRequiredView(source, R.id.status_view, "field 'statusView'");
        target.statusView = view;
    }

    /**
     * Clearing the fields means later callers must check them for null, as the badge event handler
     * in the fragment does.
     */
    @Override
    public void unbind(T target) {
        target.tabs = null;
        target.pager = null;
        target.mCartBadgeTextView = null;
        target.mSearchTextView = null;
        target.mDotMore = null;
        target.mBtnCart = null;
        target.statusView = null;
    }
}

/*
 * Finds the view with id recycler_view in the source and stores it, cast, into mRecyclerView;
 * unbind sets that field to null.
 */
package com.lannoro.macauwalk.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lannoro.macauwalk.R;
import com.lannoro.view.recyclerview.CustomRecyclerView;

/**
 * Binds the view referenced by R.id.recycler_view with code generation
 */
public class ProductListFragment$$ViewBinder<T extends com.lannoro.macauwalk.fragment.ProductListFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    }

    @Override public void unbind(T target) {
        target.mRecyclerView = null;
    }
}

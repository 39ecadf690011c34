/*
 * Binds the recycler_view widget to the activity's mRecyclerView after the superclass binder has
 * bound the inherited views, and clears that field again on unbind.
 */
package com.lannoro.macauwalk.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.lannoro.macauwalk.R;

public class TripDetailActivity$$ViewBinder<T extends TripDetailActivity> extends TripCommonActivity$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The superclass binder runs first, so the views declared for TripCommonActivity are bound
        // before this subclass field.
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        target.mRecyclerView = null;
    }
}

/*
 * Binds the activity's recycler view field to the layout view R.id.recycler_view on bind and sets
 * it back to null on unbind, after the parent binder has handled its own fields.
 */
package com.lannoro.macauwalk.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomSearchListActivity$$ViewBinder;
import com.lannoro.view.recyclerview.CustomRecyclerView;

public class ResourceSearchListActivity$$ViewBinder<T extends ResourceSearchListActivity> extends CustomSearchListActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The parent binds first. findRequiredView fails with the quoted field description if the
        // layout has no R.id.recycler_view, so the cast below always gets a view.
        super.bind(finder, target, source);
        View view;
        view = (View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = (CustomRecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.mRecyclerView = null;
    }
}

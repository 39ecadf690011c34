/*
 * Adapts the list rows' id-keyed ViewHolder to RecyclerView, building one per item view so every
 * lookup by id goes through it. The setters return this so calls can be chained while binding a
 * row.
 */
package com.lannoro.view.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lannoro.view.adapter.ViewHolder;

/**
 * RecyclerView holder that caches looked-up child views by id (through the list rows' ViewHolder).
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private final ViewHolder views;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        views = new ViewHolder(itemView);
    }

    public <T extends View> T getView(int viewId) {
        return views.getView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return views.getImageView(viewId);
    }

    public RecyclerViewHolder setText(int viewId, CharSequence text) {
        views.setText(viewId, text);
        return this;
    }

    public RecyclerViewHolder setVisibility(int viewId, int visibility) {
        views.setVisibility(viewId, visibility);
        return this;
    }

    public RecyclerViewHolder showView(int viewId, boolean show) {
        // Hiding uses GONE rather than INVISIBLE, so the hidden view takes no space in the row.
        return setVisibility(viewId, show ? View.VISIBLE : View.GONE);
    }
}

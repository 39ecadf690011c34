package com.lannoro.macauwalk.ui.recyclerview.expandable;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of a child row of ExpandableRecyclerAdapter.
 */
public class ChildViewHolder extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}

package com.lannoro.macauwalk.ui.recyclerview.expandable;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of a group row; a click on the row (after setMainItemClickToExpand) expands or
 * collapses the group.
 */
public class ParentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    interface OnToggleListener {
        void onParentToggled(int adapterPosition, boolean expand);
    }

    private boolean mExpanded;
    OnToggleListener mToggleListener;

    public ParentViewHolder(View itemView) {
        super(itemView);
    }

    public void setMainItemClickToExpand() {
        itemView.setOnClickListener(this);
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    /**
     * Called after a click changed the state; expanded is the state before the click.
     */
    public void onExpansionToggled(boolean expanded) {
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        boolean wasExpanded = mExpanded;
        setExpanded(!wasExpanded);
        onExpansionToggled(wasExpanded);
        if (mToggleListener != null) {
            mToggleListener.onParentToggled(position, !wasExpanded);
        }
    }
}

/*
 * Keeps a flat list of the rows on screen: each group is wrapped in a Parent record that holds its
 * expanded flag, and the child items of an expanded group follow it directly. getItemCount,
 * getItemViewType and onBindViewHolder read that list. A click on a parent holder reaches
 * onParentToggled, which inserts or removes the group's children and sends the matching range
 * notification at adapter positions.
 */
package com.lannoro.macauwalk.ui.recyclerview.expandable;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter of groups that expand to show their children. Positions given to
 * onBindViewHolder and getItemViewType are positions in the shown rows; subclasses that put rows
 * before them map adapter positions with getAdjustPosition.
 */
public abstract class ExpandableRecyclerAdapter<PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ParentViewHolder.OnToggleListener {
    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;

    private static final class Parent {
        final ParentListItem item;
        /**
         * Expansion state lives here rather than in the holder, because holders are reused for
         * other rows.
         */
        boolean expanded;

        Parent(ParentListItem item) {
            this.item = item;
            expanded = item.isInitiallyExpanded();
        }

        int childCount() {
            List<?> children = item.getChildItemList();
            return children == null ? 0 : children.size();
        }
    }

    private final List<? extends ParentListItem> mParentItemList;
    /**
     * Built in the constructor and changed only by onParentToggled; each row is a Parent record or
     * a child object itself.
     */
    private final List<Object> mItemList = new ArrayList<>();

    public ExpandableRecyclerAdapter(List<? extends ParentListItem> parentItemList) {
        mParentItemList = parentItemList;
        for (ParentListItem item : parentItemList) {
            Parent parent = new Parent(item);
            mItemList.add(parent);
            // A null child list counts as no children, so nothing is added.
            if (parent.expanded && parent.childCount() > 0) {
                mItemList.addAll(item.getChildItemList());
            }
        }
    }

    public List<? extends ParentListItem> getParentItemList() {
        return mParentItemList;
    }

    /**
     * Maps an adapter position to a position in the shown rows.
     */
    public int getAdjustPosition(int position) {
        return position;
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int position, ParentListItem parentListItem);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int position, Object childListItem);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_PARENT) {
            PVH holder = onCreateParentViewHolder(parent);
            // Wires the holder's click back to onParentToggled.
            holder.mToggleListener = this;
            return holder;
        }
        return onCreateChildViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = mItemList.get(position);
        if (row instanceof Parent) {
            PVH parentHolder = (PVH) holder;
            // Reapplies the group's stored state, since a recycled holder may still carry another
            // group's state.
            parentHolder.setExpanded(((Parent) row).expanded);
            onBindParentViewHolder(parentHolder, position, ((Parent) row).item);
        } else {
            onBindChildViewHolder((CVH) holder, position, row);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mItemList.get(position) instanceof Parent ? TYPE_PARENT : TYPE_CHILD;
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @Override
    public void onParentToggled(int adapterPosition, boolean expand) {
        int position = getAdjustPosition(adapterPosition);
        // Ignores positions that map outside the shown rows or onto a child row.
        if (position < 0 || position >= mItemList.size() || !(mItemList.get(position) instanceof Parent)) {
            return;
        }
        Parent parent = (Parent) mItemList.get(position);
        if (parent.expanded == expand) {
            return;
        }
        parent.expanded = expand;
        int count = parent.childCount();
        if (count == 0) {
            return;
        }
        // Rows change at position + 1 in the flat list but are notified at adapterPosition + 1: if
        // getAdjustPosition subtracts 1, a group at adapter position 4 sits at row 3, and its two
        // children go to rows 4 and 5 and to adapter positions 5 and 6.
        if (expand) {
            mItemList.addAll(position + 1, parent.item.getChildItemList());
            notifyItemRangeInserted(adapterPosition + 1, count);
        } else {
            // Removes exactly childCount() rows, so a group's child list must keep its size while
            // the group is expanded.
            mItemList.subList(position + 1, position + 1 + count).clear();
            notifyItemRangeRemoved(adapterPosition + 1, count);
        }
    }

    /**
     * Rebinds the group at this index of the parent list, and its children when it is expanded.
     */
    public void notifyParentItemChanged(int parentPosition) {
        ParentListItem item = mParentItemList.get(parentPosition);
        for (int i = 0; i < mItemList.size(); i++) {
            Object row = mItemList.get(i);
            if (row instanceof Parent && ((Parent) row).item == item) {
                Parent parent = (Parent) row;
                // Subtracting getAdjustPosition(0) turns a shown row back into an adapter
                // position: if getAdjustPosition subtracts 1, that value is -1 and row 3 becomes
                // 4.
                notifyItemRangeChanged(i - getAdjustPosition(0), parent.expanded ? 1 + parent.childCount() : 1);
                return;
            }
        }
    }
}

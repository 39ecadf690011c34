package com.lannoro.macauwalk.ui.recyclerview.expandable;

/**
 * A child row of ExpandableRecyclerAdapter.
 */
public interface ChildListItem {
    long getGroupId();

    String getText();

    Object getData();

    int getPos();
}

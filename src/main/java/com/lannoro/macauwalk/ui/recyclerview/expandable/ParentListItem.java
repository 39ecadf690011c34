package com.lannoro.macauwalk.ui.recyclerview.expandable;

import java.util.List;

/**
 * A group row of ExpandableRecyclerAdapter with its child items.
 */
public interface ParentListItem {
    List<?> getChildItemList();

    boolean isInitiallyExpanded();

    String getText();

    long getGroupId();

    String getTextDescription();
}

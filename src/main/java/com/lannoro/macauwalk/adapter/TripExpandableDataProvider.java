/*
 * Holds an in-memory list of groups, each a pair of group data and its child list, and answers
 * position-based queries and edits for an expandable list. Lookups that bounds-check return null
 * for out-of-range positions, while the move, remove and add methods index the list directly and
 * throw on bad positions. Each removal records the removed entry and where it was in the
 * last-removed fields. A group removal and a child removal each clear the other's record, so only
 * the latest removal is held.
 */
package com.lannoro.macauwalk.adapter;

import android.support.v4.util.Pair;

import java.util.LinkedList;
import java.util.List;

public class TripExpandableDataProvider extends AbstractExpandableDataProvider {
	/**
	 * Ordered groups in a LinkedList, so each get(i) walks the list and costs time in proportion
	 * to the index.
	 */
	private List<Pair<GroupData, List<ChildData>>> mData;

	// last removed group item
	private Pair<GroupData, List<ChildData>> mLastRemovedGroup;
	/**
	 * -1 means no group removal is recorded.
	 */
	private int mLastRemovedGroupPosition = -1;

	// last removed child item
	private ChildData mLastRemovedChild;
	/**
	 * Holds the group id, not the position, of the group the last removed child came from; -1 when
	 * none.
	 */
	private long mLastRemovedChildParentGroupId = -1;
	private int mLastRemovedChildPosition = -1;

	public TripExpandableDataProvider() {
		mData = new LinkedList<>();
	}

	@Override
	public int getGroupCount() {
		return mData.size();
	}

	@Override
	public int getGroupPosition(int day) {
		int size = getGroupCount();
		for (int i = 0; i < size; i++) {
			GroupData pair = mData.get(i).first;
			if (pair.day == day) {
				return i;
			}
		}
		return 1;
	}

	@Override
	public int getChildCount(int groupPosition) {
		return mData.get(groupPosition).second.size();
	}

	@Override
	public Pair<GroupData, List<ChildData>> getGroupData(int groupPosition) {
		if (groupPosition >= 0 && groupPosition < getGroupCount()) {
			return mData.get(groupPosition);
		} else {
			return null;
		}
	}

	@Override
	public GroupData getGroupItem(int groupPosition) {
		if (groupPosition < 0 || groupPosition >= getGroupCount()) {
			return null;
		}

		final Pair<GroupData, List<ChildData>> group = mData.get(groupPosition);
		return group.first;
	}

	@Override
	public ChildData getChildItem(int groupPosition, int childPosition) {
		if (groupPosition < 0 || groupPosition >= getGroupCount()) {
			return null;
		}

		final List<ChildData> children = mData.get(groupPosition).second;

		if (childPosition < 0 || childPosition >= children.size()) {
			return null;
		}

		return children.get(childPosition);
	}

	@Override
	public ChildData getPreviousChildItem(int groupPosition, int childPosition) {
		// The first child has no predecessor; other positions are not range-checked, so an invalid
		// group or child index throws.
		if (childPosition == 0) {
			return null;
		}
		final List<ChildData> children = mData.get(groupPosition).second;

		return children.get(childPosition - 1);
	}

	@Override
	public boolean moveGroupItem(int fromGroupPosition, int toGroupPosition) {
		if (fromGroupPosition == toGroupPosition) {
			return false;
		}

		// Removing first shifts later indices down, so toGroupPosition counts positions in the
		// list without the moved group; e.g. moving 0 to 2 in [A, B, C] gives [B, C, A].
		final Pair<GroupData, List<ChildData>> item = mData.remove(fromGroupPosition);

		mData.add(toGroupPosition, item);

		return true;
	}

	@Override
	public boolean moveChildItem(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition) {
		if ((fromGroupPosition == toGroupPosition) && (fromChildPosition == toChildPosition)) {
			return false;
		}

		final Pair<GroupData, List<ChildData>> fromGroup = mData.get(fromGroupPosition);
		final Pair<GroupData, List<ChildData>> toGroup = mData.get(toGroupPosition);
		// Removed before inserting, so within one group toChildPosition counts positions after the
		// removal.
		final ChildData item = fromGroup.second.remove(fromChildPosition);

		// A child moved into another group gets an id generated by the target group; a reorder
		// inside one group keeps its id.
		if (toGroupPosition != fromGroupPosition) {
			long newId = toGroup.first.generateNewChildId();
			item.setId(newId);
		}

		toGroup.second.add(toChildPosition, item);

		return true;
	}

	@Override
	public void removeGroupItem(int groupPosition) {
		mLastRemovedGroup = mData.remove(groupPosition);

		mLastRemovedGroupPosition = groupPosition;
		// A group removal clears any recorded child removal, so the two records never coexist.
		mLastRemovedChild = null;
		mLastRemovedChildParentGroupId = -1;
		mLastRemovedChildPosition = -1;
	}

	@Override
	public void removeChildItem(int groupPosition, int childPosition) {
		final Pair<GroupData, List<ChildData>> group = mData.get(groupPosition);
		mLastRemovedChild = group.second.remove(childPosition);
		// The parent is recorded by its id rather than its index, which stays meaningful after
		// groups are moved.
		mLastRemovedChildParentGroupId = mData.get(groupPosition).first.getId();
		mLastRemovedChildPosition = childPosition;
		mLastRemovedGroup = null;
		mLastRemovedGroupPosition = -1;
	}

	@Override
	public void addGroupItem(GroupData group, List<ChildData> children) {
		// Appends at the end and stores the caller's children list itself, so later addChildItem
		// calls modify that same list.
		mData.add(new Pair<GroupData, List<ChildData>>(group, children));
	}

	@Override
	public void addChildItem(int groupPosition, ChildData child) {
		mData.get(groupPosition).second.add(child);
	}

	@Override
	public void clear() {
		mData.clear();
	}

}

/*
 * This abstract class defines the data source for a two-level list: groups, each with an ordered
 * list of children, read and changed by position through counts, lookups, moves, removals and
 * inserts. BaseData holds a pinned flag and an id. GroupData is either a labelled section header
 * or a day/index group that hands out child ids in sequence. ChildData wraps a TripItem under an
 * id that can be reassigned.
 */
package com.lannoro.macauwalk.adapter;

import android.support.v4.util.Pair;

import com.lannoro.macauwalk.model.TripItem;

import java.util.List;

/**
 * 拓展对象抽象数据提供者
 */
public abstract class AbstractExpandableDataProvider {

	public abstract int getGroupCount();

	public abstract int getChildCount(int groupPosition);

	public abstract GroupData getGroupItem(int groupPosition);

	public abstract ChildData getChildItem(int groupPosition, int childPosition);

	public abstract boolean moveGroupItem(int fromGroupPosition, int toGroupPosition);

	public abstract boolean moveChildItem(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition);

	public abstract void removeGroupItem(int groupPosition);

	public abstract void removeChildItem(int groupPosition, int childPosition);

	public abstract void addGroupItem(GroupData group, List<ChildData> childs);

	/**
	 * Unlike the other methods, this takes a group id, not a position; getGroupPosition maps such
	 * an id back to its position.
	 */
	public abstract void addChildItem(int groupId, ChildData child);

	public abstract void clear();

	public abstract int getGroupPosition(int groupId);

	public abstract Pair<GroupData, List<ChildData>> getGroupData(int groupPosition);

	public abstract ChildData getPreviousChildItem(int groupPosition, int childPosition);

	/**
	 * 拓展对象基类
	 */
	public static abstract class BaseData {
		/**
		 * The pinned flag defaults to false and is only changed through setPinned.
		 */
		private boolean mPinned;

		public abstract long getId();

		public boolean isPinned() {
			return mPinned;
		}

		public void setPinned(boolean pinned) {
			mPinned = pinned;
		}
	}

	/**
	 * 拓展组对象
	 */
	public static class GroupData extends BaseData {

		private long mId;
		public int day;
		public int index;
		public String label;
		private boolean mIsSectionHeader;
		private long mNextChildId;

		/**
		 * A section header built here keeps id 0 and day and index 0, since only the label is set.
		 */
		public GroupData(boolean isSectionHeader, String label) {
			mIsSectionHeader = isSectionHeader;
			this.label = label;
		}

		public GroupData(long id, int day, int index) {
			mId = id;
			this.day = day;
			this.index = index;
			mNextChildId = 0;
		}

		@Override
		public long getId() {
			return mId;
		}

		/**
		 * This returns the current counter and then increments it, so successive calls give 0, 1,
		 * 2 and so on. The ids are unique only within this one group.
		 */
		public long generateNewChildId() {
			long id = mNextChildId;
			mNextChildId += 1;
			return id;
		}

		public boolean isSectionHeader() {
			return mIsSectionHeader;
		}
	}

	/**
	 * 拓展子项对象
	 */
	public static class ChildData extends BaseData {

		public TripItem tripItem;
		private long mId;

		public ChildData(long id, TripItem tripItem) {
			mId = id;
			this.tripItem = tripItem;
		}

		@Override
		public long getId() {
			return mId;
		}

		/**
		 * The id is mutable, so a child moved between groups can be given an id from its new
		 * group's generateNewChildId.
		 */
		public void setId(long id) {
			mId = id;
		}
	}
}

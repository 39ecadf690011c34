/*
 * A RecyclerView adapter over one flat list that mixes group title rows and child data rows.
 * getItemViewType relabels normal rows (type 13 from the base adapter) whose item is a group as
 * TYPE_GROUP. convert then dispatches on isGroup to the abstract convertGroup or convertChild. In
 * a grid, only rows still of type 13 take a single span, and group rows fill the whole row.
 * Subclasses create group rows through onCreateGroupHolder with their own group layout.
 */
package com.lannoro.macauwalk.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lannoro.lib.imageloader.ImageLoader;
import com.lannoro.view.recyclerview.adapter.CustomWrapRecyclerAdapter;
import com.lannoro.view.recyclerview.adapter.RecyclerViewHolder;

import java.util.List;

/**
 * 包装Wrap显示的列表适配器
 * 可显示标题
 */
public abstract class CustomTitleItemAdapter<D> extends CustomWrapRecyclerAdapter<CustomTitleItemAdapter.BaseItem> {
	private static final String LOG_TAG = CustomTitleItemAdapter.class.getSimpleName();

	public static final int TYPE_GROUP = 101;

	public ArrayMap<String, Integer> titlePosMap = new ArrayMap<>();
	protected ImageLoader mImageLoader;
	protected Context mContext;

	public CustomTitleItemAdapter(Context context, int itemLayoutId, List<BaseItem> mDates) {
		super(context, itemLayoutId, mDates);
	}

	@Override
	public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return super.onCreateViewHolder(parent, viewType);
	}

	/**
	 * Subclasses call this from view-holder creation with their group layout id; every type other
	 * than TYPE_GROUP falls back to the base item layout.
	 */
	public RecyclerViewHolder onCreateGroupHolder(int groupLayoutId, ViewGroup parent, int viewType) {
		if (TYPE_GROUP == viewType) {
			// attachToRoot is false so the parent supplies layout params, while RecyclerView
			// attaches the view itself.
			return new RecyclerViewHolder(mInflater.inflate(groupLayoutId, parent, false));
		} else {
			return super.onCreateViewHolder(parent, viewType);
		}
	}

	@Override
	public void convert(RecyclerViewHolder holder, int position, BaseItem item) {
		// The casts rely on isGroup matching the concrete class: GroupItem returns true and
		// ChildItem returns false.
		if (item.isGroup()) {
			convertGroup(holder, position, (GroupItem)item);
		} else {
			convertChild(holder, position, (ChildItem)item);
		}
	}

	/**
	 * 准备并显示组
	 */
	public abstract void convertGroup(RecyclerViewHolder holder, int position, GroupItem item);

	/**
	 * 准备并显示子
	 */
	public abstract void convertChild(RecyclerViewHolder holder, int position, ChildItem item);

	/**
	 * 修正Grid的处理
	 */
	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (layoutManager != null && layoutManager instanceof GridLayoutManager) {
			final GridLayoutManager gridLayoutManager = (GridLayoutManager)layoutManager;
			// With spanCount 3, each child row (type 13) takes one span so three fit per line,
			// while a group row (101) takes all 3 and sits on its own line.
			gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					// 普通项占一格, 其余占满一行
					return getItemViewType(position) == 13 ? 1 : gridLayoutManager.getSpanCount();
				}
			});
		}
	}

	@Override
	public int getItemViewType(int position) {
		int itemType = super.getItemViewType(position);
		// Only normal rows are checked, so any other type from the base adapter passes through
		// unchanged. getValidItem may return null, and such positions keep type 13.
		if (itemType == 13) {
			BaseItem item = getValidItem(position);
			if (item != null && item.isGroup()) {
				itemType = TYPE_GROUP;
			}
		}
		return itemType;
	}

	public static abstract class BaseItem {

		public String title;

		public abstract boolean isGroup();
	}

	/**
	 * These are inner, not static, classes, so an adapter instance is needed to create them; this
	 * lets ChildItem use the adapter's type parameter D.
	 */
	public class GroupItem extends BaseItem {
		public GroupItem(String title) {
			this.title = title;
		}

		@Override
		public boolean isGroup() {
			return true;
		}
	}

	public class ChildItem extends BaseItem {
		public ChildItem(D dates, String title) {
			this.dates = dates;
			this.title = title;
		}

		public D dates;

		@Override
		public boolean isGroup() {
			return false;
		}
	}
}

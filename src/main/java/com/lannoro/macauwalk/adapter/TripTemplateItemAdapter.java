/*
 * Shows a trip template as a day-by-day list. onDataChanged expands the template into one header
 * row per day followed by that day's items, and the view-type, holder-creation and bind methods
 * render headers and stops differently. Each stop row shows a type icon, a suggested stay when the
 * duration is positive, a thumbnail, and the distance from the stop before it in the list, which
 * may belong to an earlier day. Clicks on stop rows go to an optional EventListener, and header
 * clicks are ignored.
 */
package com.lannoro.macauwalk.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoro.lib.imageloader.ImageLoader;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.amap.MapUtils;
import com.lannoro.macauwalk.imageloader.CustomImageLoadingListener;
import com.lannoro.macauwalk.model.TripTemplate;
import com.lannoro.macauwalk.model.TripTemplateItem;
import com.lannoro.macauwalk.util.AndroidUtils;
import com.lannoro.macauwalk.util.StringUtils;
import com.lannoro.view.recyclerview.adapter.CustomRecyclerAdapter;
import com.lannoro.view.recyclerview.adapter.CustomWrapRecyclerAdapter;
import com.lannoro.view.recyclerview.adapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TripTemplateItemAdapter extends CustomWrapRecyclerAdapter<TripTemplateItemAdapter.BaseItem> {

	private Context mContext;
	private ImageLoader mImageLoader;

	private EventListener mEventListener;

	public TripTemplateItemAdapter(Context context, ImageLoader imageLoader) {
		super(context, R.layout.trip_template_list_item, new ArrayList<BaseItem>());
		mContext = context;
		mImageLoader = imageLoader;

		super.setOnItemClickListener(new CustomRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerViewHolder holder, int position) {
				BaseItem ai = getItem(position);
				if (ai != null && !ai.isGroup()) {
					ChildItem item = (ChildItem) ai;
					if (mEventListener != null) mEventListener.onChildItemClicked(item.templateItem);
				}
			}
		});

	}

	public void setEventListener(EventListener eventListener) {
		this.mEventListener = eventListener;
	}

	/**
	 * Separate view type that onCreateViewHolder maps to the day-header layout.
	 */
	static final int TYPE_GROUP = 101;

	@Override
	public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return TYPE_GROUP == viewType ? new RecyclerViewHolder(mInflater.inflate(R.layout.tripitem_date_item, parent, false)) : super.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void convert(RecyclerViewHolder holder, int position, BaseItem item) {
		if (item.isGroup()) {
			GroupItem ditem = (GroupItem) item;
			holder.setText(R.id.tv_title, mContext.getString(R.string.trip_day_label, ditem.day));
		} else {
			ChildItem stepAmapItem = (ChildItem) item;
			TextView nameTextview = holder.getView(R.id.tv_name);
			// The constant-first equals tolerates a null resourceType, which falls to the last
			// branch; that branch clears any icon left by a recycled row.
			if ("ATTR".equals(stepAmapItem.templateItem.resourceType)) {
				AndroidUtils.setLeftDrawable(mContext, nameTextview, R.drawable.ic_trip_attraction);
			} else if ("HOTEL".equals(stepAmapItem.templateItem.resourceType)) {
				AndroidUtils.setLeftDrawable(mContext, nameTextview, R.drawable.ic_trip_hotel);
			} else if ("REST".equals(stepAmapItem.templateItem.resourceType)) {
				AndroidUtils.setLeftDrawable(mContext, nameTextview, R.drawable.ic_trip_restaurant);
			} else {
				nameTextview.setCompoundDrawables(null, null, null, null);
			}
			nameTextview.setText(stepAmapItem.templateItem.resourceName);

			// Non-positive durations blank the field so a reused holder does not keep the previous
			// row's text.
			if (stepAmapItem.templateItem.duration > 0) {
				holder.setText(R.id.duration_textview, mContext.getString(R.string.trip_suggestions_pleasure, StringUtils.formatTime(stepAmapItem.templateItem.duration)));
			} else {
				holder.setText(R.id.duration_textview, "");
			}

			ChildItem previousItem = getPreviousItem(position);
			// A distance needs a previous stop and valid coordinates on both; otherwise the field
			// is cleared.
			if (previousItem != null && stepAmapItem.templateItem.validPoint() && previousItem.templateItem.validPoint()) {
				float distance = MapUtils.calculateLineDistance(stepAmapItem.templateItem.latitude, stepAmapItem.templateItem.longitude, previousItem.templateItem.latitude, previousItem.templateItem.longitude);
				// Distances up to 50 show the nearby text instead of a number; e.g. 120 shows the
				// formatted 120, while 30 shows nearby.
				if (distance > 50) {
					holder.setText(R.id.tv_distance, mContext.getString(R.string.trip_from_stand, MapUtils.distanceFormat(distance)));
				} else {
					holder.setText(R.id.tv_distance, mContext.getString(R.string.trip_from_nearby));
				}
			} else {
				holder.setText(R.id.tv_distance, "");
			}

			ImageView imageView = holder.getView(R.id.image);
			mImageLoader.loadImage(stepAmapItem.templateItem.getThumbnail(), imageView, new CustomImageLoadingListener(holder.getView(R.id.image_progress)));
		}
	}

	private ChildItem getPreviousItem(int position) {
		// Walks back from the row above, skipping day headers, and stops before index 0, which
		// after onDataChanged is the first day header. Null means there is no earlier stop.
		for (int i = (position - 1); i > 0; i--) {
			BaseItem item = getValidItem(i);
			if (!item.isGroup()) {
				return (ChildItem) item;
			}
		}
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		int viewType = super.getItemViewType(position);
		// Only rows of this base type are checked, and a group entry among them is relabeled
		// TYPE_GROUP; any other base type passes through unchanged.
		if (viewType == 0x000000d) {
			BaseItem item = getValidItem(position);
			if (item != null && item.isGroup()) {
				viewType = TYPE_GROUP;
			}
		}
		return viewType;
	}

	public void onDataChanged(TripTemplate template) {
		// A template without items leaves the list untouched.
		if (template.items != null) {

			List<BaseItem> dataItems = new ArrayList<TripTemplateItemAdapter.BaseItem>();
			// Days run from 1 to days, and items are bucketed by their day field, keeping input
			// order within a day; items whose day is outside that range are not shown. E.g. 2 days
			// with item days [1, 2, 1] give header 1, items 0 and 2, header 2, item 1.
			for (int day = 1; day <= template.days; day++) {
				dataItems.add(new GroupItem(day));
				for (TripTemplateItem item : template.items) {
					if (item.day == day) {
						dataItems.add(new ChildItem(item));
					}
				}
			}

			// Appends to the existing rows rather than replacing them, then refreshes the whole
			// list.
			mDatas.addAll(dataItems);
			notifyDataSetChanged();
		}
	}

	/**
	 * Row model; isGroup tells the adapter whether to cast a row to GroupItem or ChildItem.
	 */
	static abstract class BaseItem {
		public abstract boolean isGroup();
	}

	static class GroupItem extends BaseItem {
		public int day;

		public GroupItem(int day) {
			super();
			this.day = day;
		}

		@Override
		public boolean isGroup() {
			return true;
		}
	}

	static class ChildItem extends BaseItem {

		public TripTemplateItem templateItem;

		public ChildItem(TripTemplateItem item) {
			super();
			this.templateItem = item;
		}

		@Override
		public boolean isGroup() {
			return false;
		}

	}

	public interface EventListener {

		void onChildItemClicked(TripTemplateItem templateItem);
	}

}

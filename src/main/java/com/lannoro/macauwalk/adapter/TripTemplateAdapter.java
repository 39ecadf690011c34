/*
 * Builds a flat RecyclerView list with two titled sections: the user's own trips first and trip
 * templates second, each a title row followed by one child per entry. doDateSet rebuilds the list
 * and records each title's start index in titlePosMap, then convertGroup and convertChild bind the
 * rows. Each child row has an overlay layer with share and delete buttons, opened from a settings
 * view that only own trips show. LayerManager tracks open layers so opening one hides the others.
 * Clicks, share, delete and section-presence events go to an optional EventListener.
 */
package com.lannoro.macauwalk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoro.lib.imageloader.ImageBuilder;
import com.lannoro.lib.imageloader.ImageLoader;
import com.lannoro.lib.util.ScreenUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.application.CustomApplication;
import com.lannoro.macauwalk.model.Trip;
import com.lannoro.macauwalk.model.TripTemplate;
import com.lannoro.macauwalk.util.EmptyUtils;
import com.lannoro.view.recyclerview.adapter.CustomRecyclerAdapter;
import com.lannoro.view.recyclerview.adapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的行程+行程模板
 * 
 */
public class TripTemplateAdapter extends CustomTitleItemAdapter<TripTemplateAdapter.TripDates> {

	private static final String LOG_TAG = "TripTemplateAdapter";
	
	final int spanCount = 2;
	int imageHeight;
	private LayerManager layerManager = new LayerManager();

	private List<Trip> mTripDates;

	private List<TripTemplate> templateTripDates;
	private EventListener mEventListener;
	private int logoWidth;

	public TripTemplateAdapter(Context context, ImageLoader imageLoader) {
		super(context, R.layout.triptemplate_item, new ArrayList<BaseItem>());

		mContext = context;
		mImageLoader = imageLoader;

		int sWidth = ScreenUtils.getScreenWidth(context);

		// Thumbnail size and image height scale with screen width. At 1080 px, logoWidth is 432,
		// and imageHeight is 1080 / 2 = 540 (integer division first) times 0.6, which is 324.
		logoWidth = (int) (sWidth / 2.5);
		imageHeight = (int) (sWidth / 2 * 0.6);

		super.setOnItemClickListener(new CustomRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerViewHolder holder, int position) {
				BaseItem ai = getItem(position);
				// Title rows ignore clicks; a child calls whichever of the trip or template
				// callbacks matches the field its TripDates holds.
				if (ai != null && !ai.isGroup() && mEventListener != null) {
					ChildItem citem = (ChildItem) ai;
					if (citem.dates.mTrip != null) mEventListener.onMyTripClick(citem.dates.mTrip);
					if (citem.dates.tripTemplate != null) mEventListener.onTemplateTripClicked(citem.dates.tripTemplate);
				}
			}
		});

	}

	public void setEventListener(EventListener eventListener) {
		this.mEventListener = eventListener;
	}

	@Override
	public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return onCreateGroupHolder(R.layout.trip_template_lable_item, parent, viewType);
	}

	@Override
	public void convertGroup(RecyclerViewHolder holder, int position, GroupItem title) {
		holder.setText(R.id.tv_trip, TextUtils.isEmpty(title.title) ? "" : title.title);
	}

	@Override
	public void convertChild(final RecyclerViewHolder holder, final int position, final ChildItem childItem) {
		ImageView imageView = holder.getView(R.id.image);
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		// Set on every bind so recycled views also get the width-derived height.
		layoutParams.height = imageHeight;
		TextView titleTextview = holder.getView(R.id.tv_title);
		// The template flag selects which of the two TripDates fields is non-null, for both the
		// title and the thumbnail.
		titleTextview.setText(childItem.dates.template ? childItem.dates.tripTemplate.title : childItem.dates.mTrip.title);
		String url = childItem.dates.template ? childItem.dates.tripTemplate.getThumbnail(logoWidth, logoWidth) : childItem.dates.mTrip.getThumbnail(logoWidth, logoWidth);
		mImageLoader.loadImage(url, imageView, ImageBuilder.create().placeHolder(R.drawable.ic_default_cover).errorRes(R.drawable.ic_default_cover));
		// button setting.
		final View layer = holder.getView(R.id.cover_layer);
		// Reset on each bind because the holder may be reused from a row whose layer was left
		// open.
		layer.setVisibility(View.GONE);
		layer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the open layer hides it and returns true, so the touch is consumed
				// by the layer rather than the row beneath.
				layer.setVisibility(View.GONE);
				return true;
			}
		});
		final View shareBtn = holder.getView(R.id.btn_share);
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes mTrip, which is set only for own trips; the layer is shown only through
				// the settings view, and that view is hidden for templates.
				if (mEventListener != null) mEventListener.onShare(childItem.dates.mTrip);
				layer.setVisibility(View.GONE);
			}
		});
		final View deleteBtn = holder.getView(R.id.btn_delete);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEventListener != null) mEventListener.onDelete(childItem.dates.mTrip);
				layer.setVisibility(View.GONE);
			}
		});

		View settingTextview = holder.getView(R.id.trip_setting);
		settingTextview.setVisibility(childItem.dates.template ? View.GONE : View.VISIBLE);
		settingTextview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides every layer opened earlier before registering this one under its adapter
				// position, so at most one layer is visible after the click.
				layerManager.closeView();
				layerManager.addView(position, layer);
				layer.setVisibility(View.VISIBLE);
			}
		});

	}

	private String getString(int id) {
		return CustomApplication.getInstance().getString(id);
	}

	/**
	 * Returns an empty list for a null or empty input. Otherwise it returns the section title
	 * followed by one child per template in input order, each child tagged with the same title
	 * text.
	 */
	private List<BaseItem> sortTripTemplateDates(List<TripTemplate> tripDates) {
		List<BaseItem> baseItemList = new ArrayList<BaseItem>();
		if (!EmptyUtils.isEmptyList(tripDates)) {
			GroupItem groupItem = new GroupItem(getString(R.string.choiceness_trip));
			baseItemList.add(groupItem);

			for (TripTemplate trip : tripDates) {
				ChildItem childItem = new ChildItem(new TripDates(trip), getString(R.string.choiceness_trip));
				baseItemList.add(childItem);
			}
		}
		return baseItemList;
	}

	/**
	 * Same shape as the template section, built from own trips under the member-trip title.
	 */
	private List<BaseItem> sortMyTripDates(List<Trip> tripDates) {
		List<BaseItem> baseItemList = new ArrayList<BaseItem>();
		if (!EmptyUtils.isEmptyList(tripDates)) {
			GroupItem groupItem = new GroupItem(getString(R.string.member_trip));
			baseItemList.add(groupItem);

			for (Trip trip : tripDates) {
				ChildItem childItem = new ChildItem(new TripDates(trip), getString(R.string.member_trip));
				baseItemList.add(childItem);
			}
		}
		return baseItemList;
	}

	public void doDateSet(List<Trip> tripDates, List<TripTemplate> tripTemplateDates) {

		this.templateTripDates = tripTemplateDates;
		this.mTripDates = tripDates;
		// The item list is rebuilt from scratch on each call, while titlePosMap entries are
		// overwritten by key rather than cleared.
		mDatas.clear();

		if (!EmptyUtils.isEmptyList(tripDates)) {
			mDatas.addAll(sortMyTripDates(mTripDates));
			titlePosMap.put(getString(R.string.member_trip), 0);

			// When a listener is set, exactly one of hasMyTrip or myTripNull fires per call,
			// telling the caller whether the own-trip section exists.
			if (mEventListener != null) mEventListener.hasMyTrip();
		} else {
			if (mEventListener != null) mEventListener.myTripNull();
		}

		if (!EmptyUtils.isEmptyList(tripTemplateDates)) {
			// The template title index is the list size after the own-trip block. With 3 trips
			// that block is a title plus 3 children, so templates start at 4; with no trips they
			// start at 0.
			titlePosMap.put(getString(R.string.choiceness_trip), mDatas.size());
			mDatas.addAll(sortTripTemplateDates(templateTripDates));
		}
	}

	public interface EventListener {

		public void onDelete(Trip mLastRemovedData);

		public void onShare(Trip mLastRemovedData);

		public void hasMyTrip();

		public void myTripNull();

		public void onMyTripClick(Trip tripDates);

		public void onTemplateTripClicked(TripTemplate tripDates);
	}

	/**
	 * Wraps one entry of either kind: each constructor sets just one of the two references, and
	 * template records which one.
	 */
	public class TripDates {
		public boolean template;
		public TripTemplate tripTemplate;
		public Trip mTrip;

		public TripDates(TripTemplate t1) {
			this.tripTemplate = t1;
			this.template = true;
		}

		public TripDates(Trip trip) {
			this.mTrip = trip;
			this.template = false;
		}
	}
	
	/**
	 * Maps adapter positions to overlay views that were opened; closeView hides them all and
	 * empties the map.
	 */
	public class LayerManager {
		private SparseArray<View> layers = new SparseArray<View>();

		public void addView(int position, View view) {
			layers.put(position, view);
		}

		public void removeView(int position) {
			layers.remove(position);
		}

		public void closeView() {
			for (int i = 0; i < layers.size(); i++) {
				int key = layers.keyAt(i);
				View view = layers.get(key);
				if (view != null) {
					view.setVisibility(View.GONE);
				}
			}
			layers.clear();
		}
	}

}

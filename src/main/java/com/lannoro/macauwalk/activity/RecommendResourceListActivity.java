/*
 * Shows a paged list of resources of one type, read from the intent, under a banner picked by that
 * type. The list can be filtered by district and subcategory tags and sorted by score or distance
 * through a two-tab drop-down menu. initData must run its steps in order: headers and sorts feed
 * the menu, and initRecycleView creates mListModel, which loadData reads. The filter listeners,
 * reset and sort menu all write the shared criteria and sorting fields. Refresh, load-more, filter
 * confirm and sort changes all go through loadNetworkData, whose callback replaces or appends rows
 * in mListModel. Favorite toggles go through processWish, and FavoriteEvents update matching rows
 * already in the list.
 */
package com.lannoro.macauwalk.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.coorchice.library.SuperTextView;
import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.lib.imageloader.ImageLoader;
import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.lib.util.ScreenUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.adapter.ListDropDownAdapter;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.JSONObjectCallback;
import com.lannoro.macauwalk.api.VerifyJSONObjectCallback;
import com.lannoro.macauwalk.event.FavoriteEvent;
import com.lannoro.macauwalk.imageloader.CustomImageLoadingListener;
import com.lannoro.macauwalk.log.MyLog;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.model.Categories;
import com.lannoro.macauwalk.model.Criteria;
import com.lannoro.macauwalk.model.District;
import com.lannoro.macauwalk.model.Resource;
import com.lannoro.macauwalk.model.Sorting;
import com.lannoro.macauwalk.model.lib.BaseListModel;
import com.lannoro.macauwalk.service.ResultDataService;
import com.lannoro.macauwalk.ui.DropDownMenu;
import com.lannoro.macauwalk.util.StringUtils;
import com.lannoro.macauwalk.util.ViewUtils;
import com.lannoro.macauwalk.util.WidgetHelper;
import com.lannoro.view.custom.RowLayout;
import com.lannoro.view.recyclerview.CustomRecyclerView;
import com.lannoro.view.recyclerview.adapter.CustomRecyclerAdapter;
import com.lannoro.view.recyclerview.adapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendResourceListActivity extends CustomActivity {
	/**
	 * Filled by the generated view binder; initViews sets its height from the screen width.
	 */
	@Bind(R.id.app_bar)
	AppBarLayout appBanner;
	@Bind(R.id.banner)
	ImageView banner;
	@Bind(R.id.dropDownMenu)
	DropDownMenu mDropDownMenu;

	/**
	 * Page content inflated in initDropDownMenu and handed to the drop-down menu to show below its
	 * tabs.
	 */
	private View mContentView;
	/**
	 * Filter popup; the district and tag loaders look up their rows inside it, so addFilterView
	 * inflates it before calling them.
	 */
	private View filterView;
	private CustomRecyclerView mRecyclerView;
	/**
	 * Tab titles; the sort popup handler reads index 1 as the default sort title.
	 */
	private String[] headers;
	/**
	 * Sort popup rows; a row's index is the case handled by onMenuClick (0 none, 1 score, 2
	 * distance).
	 */
	private String[] sorts;
	/**
	 * Rows loaded so far plus paging state; created in initRecycleView, and its data list is given
	 * to the adapter.
	 */
	private BaseListModel<Resource> mListModel;
	private CustomRecyclerAdapter<Resource> mAdapter;
	/**
	 * Popups in tab order: filter first, then sort, built before setDropDownMenu receives this
	 * list.
	 */
	List<View> popupViews = new ArrayList<>();
	/**
	 * Resource type from the intent; picks the banner and is sent with every search and used to
	 * decode results.
	 */
	private String mCurrentType;
	/**
	 * Filter state sent with every search: district code, subcategory ids and, for distance
	 * sorting, latitude and longitude.
	 */
	private Criteria criteria = new Criteria(false);
	/**
	 * Null means no sort is requested.
	 */
	private Sorting sorting;
	private List<TextView> districtViews = new ArrayList<>();
	/**
	 * District selection is single-choice: tapping the selected district clears it to "", tapping
	 * another moves the highlight.
	 */
	private OnClickListener districtClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Views with a null tag are ignored.
			if (v.getTag() != null) {
				String districtCode = (String) v.getTag();
				TextView tabView = (TextView) v;
				// A view tagged with an empty code is highlighted and stored as the district
				// without un-highlighting the previous one.
				if (TextUtils.isEmpty(districtCode)) {
					tabView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
					tabView.setBackgroundResource(R.drawable.btn_selected_style);
					criteria.district = districtCode;
				} else {
					// Example: with "A" selected, tapping "B" greys the view tagged "A", whites
					// "B" and stores "B"; tapping "B" again greys it and stores "".
					// criteria.district must be non-null here, since the loop calls equals on it.
					if (!districtCode.equals(criteria.district)) {
						for (TextView tab : districtViews) {
							if (criteria.district.equals(tab.getTag())) {
								tab.setTextColor(ContextCompat.getColor(mContext, R.color.grey_12));
								tab.setBackgroundResource(R.drawable.btn_selector_style);
								break;
							}
						}
						tabView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
						tabView.setBackgroundResource(R.drawable.btn_selected_style);
						criteria.district = districtCode;
					} else {
						tabView.setTextColor(ContextCompat.getColor(mContext, R.color.grey_12));
						tabView.setBackgroundResource(R.drawable.btn_selector_style);
						criteria.district = "";
					}
				}
			}
		}
	};
	/**
	 * Only subcategory tag views, never category titles; resetFilterView greys every view in it.
	 */
	private List<TextView> tagViews = new ArrayList<>();
	/**
	 * Subcategory tags are multi-select; each tap toggles one id in criteria.subCategoryIds.
	 */
	private OnClickListener tagClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
            if(v.getTag()!=null){
				// The tag must be a Long, which this cast unboxes.
				long tagId = (long) v.getTag();
				TextView tabView = (TextView) v;
                // Boxing to Long picks remove(Object) rather than remove(int index); true means
                // the id was selected, so it is now deselected.
                if (criteria.subCategoryIds.remove(Long.valueOf(tagId))) {
					tabView.setTextColor(ContextCompat.getColor(mContext, R.color.grey_12));
					tabView.setBackgroundResource(R.drawable.btn_selector_style);
				} else {
					criteria.subCategoryIds.add(tagId);
					tabView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
					tabView.setBackgroundResource(R.drawable.btn_selected_style);
				}
			}
		}
	};

	/**
	 * Calls the base class's two-argument onCreate instead of onCreate(Bundle), hence the lint
	 * suppression. The options turn on event-bus support, which onEventMainThread relies on.
	 */
	@SuppressLint("MissingSuperCall")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, ActivityOptions.build().supportEventBus(true));
	}

	@Override
	protected void onDestroy() {
		// Every request in this class is tagged with LOG_TAG, so this cancels pending search and
		// favorite calls.
		OkHttpUtils.getInstance().cancelTag(LOG_TAG);
		super.onDestroy();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_recommend_resource);
		ScreenUtils.setStatusBarColor(this, R.color.transparent);
		initAppBar();
	}

	/**
	 * Clears the toolbar title and makes the back view call onBack.
	 */
	private void initAppBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		View backButton = findViewById(R.id.nav_back);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
	}

	@Override
	protected void initViews() {
		super.initViews();
		// The app bar is 0.38 of the screen width, cut to an int: for example, a 1080 px wide
		// screen gives 410 px (410.4 truncated).
		appBanner.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(mContext)*0.38);
	}

	/**
	 * Does nothing before the list exists or when logged out. Otherwise it copies the new favorite
	 * status into the first row with the same id and type, and redraws only that row.
	 */
	@SuppressWarnings("unused")
	@Subscribe
	public void onEventMainThread(FavoriteEvent event) {
		if (mListModel != null && AppSetting.getInstance().isLogined()) {
			synchronized (mListModel) {
				for (Resource item : mListModel.getData()) {
					if (item.id == event.resourceId && item.getType().equals(event.resourceType)) {
						item.favorited = event.status;
						mAdapter.onItemChanged(item);
						break;
					}
				}
			}
		}
	}

	@Override
	protected void initData() {
		super.initData();
		// The extra may be missing; initTopPicture then finishes the activity for anything other
		// than ATTR, HOTEL or REST.
		mCurrentType = getIntent().getStringExtra("com.lannoro.macauwalk.ResourceType");
		headers = getResources().getStringArray(R.array.sort_headers);
		sorts = getResources().getStringArray(R.array.sort_item);
		initTopPicture();
		initDropDownMenu();
		initRecycleView();
		loadData();
	}

	@Override
	protected void onReload() {
		loadData();
	}

	/**
	 * Shows the loading view, which onFinish hides because this is not an append.
	 */
	private void loadData() {
		showLoadingView();
		loadNetworkData(mListModel.getCurrentPage(), false);
	}

	private void initRecycleView() {
		mRecyclerView = (CustomRecyclerView) findViewById(R.id.recycler_view);
        // Pull-from-start reloads the first page and replaces the rows; load-more fetches the next
        // page and appends.
        mRecyclerView.setRefreshListener(new CustomRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        mRecyclerView.setOnMoreListener(new CustomRecyclerView.OnMoreListener() {
            @Override
            public void onLoadMore() {
                pullLoadData();
            }
        });
		mListModel = new BaseListModel<>();
		// convert binds one row each time a holder is shown, so every field it sets must also be
		// reset for rows that lack it.
		mAdapter = new CustomRecyclerAdapter<Resource>(mContext, R.layout.recommend_resource_list_item, mListModel.getData()) {
			@Override
			public void convert(RecyclerViewHolder holder, int position, final Resource item) {
				holder.setText(R.id.tv_name, item.name);
                AppCompatRatingBar ratingBar = (AppCompatRatingBar) holder.getView(R.id.ratingBar);
				ratingBar.setRating(item.rating);
				// The recommend label shows only for a rating of 5.0 or more.
				holder.showView(R.id.textview_recommend, item.rating >= 5.0f);
                holder.setText(R.id.textview_score, getString(R.string.resource_score, item.rating));
				// A missing location or an empty distance clears and hides the field, so a reused
				// holder shows no stale distance.
				if(item.location==null || TextUtils.isEmpty(item.location.distance)){
					holder.setText(R.id.distance, "");
					holder.setVisibility(R.id.distance, View.GONE);
				}else {
					holder.setText(R.id.distance, item.location.distance);
					holder.setVisibility(R.id.distance, View.VISIBLE);
				}
				final SuperTextView mTextViewExtra = (SuperTextView) holder.getView(R.id.textview_extra);
				double price = item.referencePrice;
				String formattedPrice = StringUtils.getStrIntPrice(price);
				// Price text shows only for restaurants or hotels with a price above 0. For hotels
				// the formatted price inside the text is coloured red_1. A restaurant with price 0
				// gets blank text.
				if (item.isRestaurant() && price>0) {
					mTextViewExtra.setText(getString(R.string.rest_per_person_cost, formattedPrice));
				} else if (item.isHotel() && price>0 ) {
					ViewUtils.setSpecifiedTextsColor(mTextViewExtra, getString(R.string.hotel_per_person_cost, formattedPrice), formattedPrice, R.color.red_1);
				} else {
					mTextViewExtra.setText("");
				}
				mTextViewExtra.setDrawable(item.ticket? R.drawable.icon_ticket : R.drawable.transparent);
				RowLayout rowLayout = (RowLayout) holder.getView(R.id.tag_layout);
				// Holders are reused, so old tags must be removed or they would pile up with the
				// new item's tags.
				rowLayout.removeAllViews();
				if (item.subCategoriesList != null && !item.subCategoriesList.isEmpty()) {
					for (Categories.SubCategories tag : item.subCategoriesList) {
						TextView textView = WidgetHelper.createTagView(mContext, tag.name, true);
						rowLayout.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					}
				}
				//加载图片
				mImageLoader.loadImage(item.getThumbnail(), (ImageView) holder.getView(R.id.image), new CustomImageLoadingListener(holder.getView(R.id.image_progress)));
                // The click closure captures this item and this row's heart view. onResponse
                // writes the new count and flag back into the item, so later rebinds show the
                // updated state.
                final ImageView wishImageview = holder.getImageView(R.id.wish_image);
                wishImageview.setImageResource(item.favorited ? R.drawable.btn_saveitems_pre_style : R.drawable.btn_saveitems_nor_style);
                View wishFrame = holder.getView(R.id.wish_frame);
                wishFrame.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        processWish(item, new FavoriteListener() {
                            @Override
                            public void onStart() {
                                wishImageview.setVisibility(View.INVISIBLE);
                            }
                            @Override
                            public void onFinish() {
                                wishImageview.setVisibility(View.VISIBLE);
                            }
							@Override
                            public void onResponse(int favoriteCount, boolean inFavorite) {
                                item.favorite = favoriteCount;
                                item.favorited = inFavorite;
                                wishImageview.setImageResource(inFavorite ? R.drawable.btn_saveitems_pre_style : R.drawable.btn_saveitems_nor_style);
                            }
                        });
                    }
				});
			}
		};
		mAdapter.setOnItemClickListener(new CustomRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerViewHolder holder, final int position) {
				// getItem may return null; the detail screen opens only for a real item.
				Resource item = mAdapter.getItem(position);
				if (null != item) {
					IntentBuilder.startResourceDetailActivity(mContext, item.id, item.getType(), item.operationTime);
				}
			}
		});

		mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
		mRecyclerView.setAdapter(mAdapter);
		ViewUtils.setRecyclerViewErrorText(mRecyclerView, getString(R.string.no_resource));
	}

	/**
	 * First page, replace mode.
	 */
	private void refreshData() {
		loadNetworkData(mListModel.getFirstPage(), false);
	}

	/**
	 * Next page, append mode.
	 */
	private void pullLoadData() {
		int nextPage = mListModel.getNextPage();
		loadNetworkData(nextPage, true);
	}

	/**
	 * First page in replace mode, behind a progress dialog instead of the loading view; used after
	 * filter confirm and sort changes.
	 */
	private void loadFilter(){
		showProgressDialog();
		loadNetworkData(mListModel.getFirstPage(), false);
	}
	/**
	 * isPullToRefresh really means append mode. When it is true, a failed request keeps the shown
	 * rows and shows no error view.
	 */
	private void loadNetworkData(int pageIndex, final boolean isPullToRefresh) {
		CustomHttpClient.searchResource(LOG_TAG, mCurrentType, criteria, sorting, pageIndex, mListModel.getPageSize(), new JSONObjectCallback() {
			@Override
			public void onError(Throwable e) {
				if (!isPullToRefresh) {
					showErrorView();
				}
			}

			@Override
			public void onResponse(JSONObject response) {
				MyLog.i(LOG_TAG, ": " + response.toString());
				// A response that is not a success clears the list in replace mode. A success
				// without a result object changes nothing.
				boolean isSuccess = response.optBoolean("success", false);
				if (isSuccess) {
					JSONObject result = response.optJSONObject("result");
					if (result != null) {
						JSONArray contentArray = result.optJSONArray("content");
						// optInt returns 0 when totalElements is absent.
						int totalNum = result.optInt("totalElements");
						ArrayList<Resource> dataList = Resource.decoding(mCurrentType, contentArray);
						updateListData(totalNum, dataList, isPullToRefresh);
					}
				} else {
					updateListData(0, new ArrayList<Resource>(), isPullToRefresh);
				}
			}

			@Override
			public void onFinish() {
				// The loading view is hidden only in replace mode, matching loadData. The progress
				// dialog is always hidden, and onRefreshComplete resets the pull mode after every
				// request.
				if (!isPullToRefresh) {
					hideLoadingView();
				}
				hideProgressDialog();
				onRefreshComplete();
			}
		});
	}

	/**
	 * Append mode adds rows and signals only the new range. Replace mode reinitialises the model
	 * with the total count and redraws everything.
	 */
	private void updateListData(int totalNum, ArrayList<Resource> dataList, boolean isPullToRefresh) {
		if (isPullToRefresh) {
			// Taken before addAll, so the inserted range starts where the old rows ended.
			int startIndex = mAdapter.getValidStart();
			boolean result = mListModel.addAll(dataList);
			if (result) {
				onDataChanged(startIndex, dataList.size());
			} else {
				// When nothing was appended, only the pull mode is reset.
				onRefreshComplete();
			}
		} else {
			mListModel.initData(totalNum, dataList);
			onDataChanged();
		}
	}

	private void onDataChanged(int positionStart, int itemCount) {
		// Appended rows are signalled as an inserted range.
		mAdapter.notifyItemRangeInserted(positionStart, itemCount);
	}

	private void onDataChanged() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Load-more is allowed (BOTH) only when the model is not empty and isExistData is true.
	 * Otherwise only pull-from-start refresh is allowed.
	 */
	private void onRefreshComplete() {
		if (mListModel.isEmpty()) {
			mRecyclerView.setMode(CustomRecyclerView.Mode.PULL_FROM_START);
		} else {
			if (mListModel.isExistData()) {
				mRecyclerView.setMode(CustomRecyclerView.Mode.BOTH);
			} else {
				mRecyclerView.setMode(CustomRecyclerView.Mode.PULL_FROM_START);
			}
		}
		mRecyclerView.onRefreshComplete();
	}

	/**
	 * Picks the banner for ATTR, HOTEL or REST. Any other type, including a null one, finishes the
	 * activity.
	 */
	private void initTopPicture() {
		if ("ATTR".equals(mCurrentType)) {
			ImageLoader.loadImage(mContext, R.drawable.attraction_banner, banner);
		} else if ("HOTEL".equals(mCurrentType)) {
			ImageLoader.loadImage(mContext, R.drawable.hotel_banner, banner);
		} else if ("REST".equals(mCurrentType)) {
			ImageLoader.loadImage(mContext, R.drawable.restaurant_banner, banner);
		} else {
			finish();
		}
	}

	/**
	 * Both popups must be added to popupViews before setDropDownMenu takes that list with the tab
	 * texts.
	 */
	private void initDropDownMenu() {
		addFilterView();
		addSortView();
		mContentView = LayoutInflater.from(mContext).inflate(R.layout.fragment_resource_list, null, false);
		mDropDownMenu.setDropDownMenu(getTabTexts(), popupViews, mContentView);
	}

	private void addFilterView() {
		filterView = getLayoutInflater().inflate(R.layout.resource_dropdown_filter, null);
		// Both loaders always run, so each hides its own section when it has no data.
		boolean districtEmpty = loadDistrictRowlayout();
		boolean tagEmpty = loadTagRowlayout();
		// With neither districts nor tags, the filter buttons are hidden. The popup is still
		// added so it lines up with its tab title in headers.
		if (districtEmpty && tagEmpty) {
			filterView.findViewById(R.id.buttons_layout).setVisibility(View.GONE);
		} else {
			View btnFilterReset = filterView.findViewById(R.id.btn_filter_reset);
			btnFilterReset.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					resetFilterView();
				}
			});
			View btnFilterConfirm = filterView.findViewById(R.id.btn_filter_confirm);
			btnFilterConfirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closes the menu, then reloads the first page with the current criteria.
					mDropDownMenu.closeMenu();
					loadFilter();
				}
			});
		}
		popupViews.add(filterView);
	}

	/**
	 * Returns true when no categories exist for the type. Each category gets a full-width title
	 * with a null tag and no listener, followed by its clickable subcategory tags.
	 */
	private boolean loadTagRowlayout() {
		boolean tagEmpty = false;
		List<Categories> categoriesList = ResultDataService.getInstance().findTagsByCategories(mCurrentType);
		if (categoriesList != null && !categoriesList.isEmpty()) {
			RowLayout tagRowLayout = (RowLayout) filterView.findViewById(R.id.tag_rowlayout);
			tagRowLayout.removeAllViews();
			// tagViews is cleared because it is rebuilt along with the row layout.
			tagViews.clear();
			for (Categories bigCategories : categoriesList) {
				TextView bigSortView = WidgetHelper.createTitleView(mContext, bigCategories.name);
				bigSortView.setTag(null);
				tagRowLayout.addView(bigSortView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				List<Categories.SubCategories> subCategoriesList = bigCategories.subCategoriesList;
				if ( subCategoriesList!= null && !subCategoriesList.isEmpty()) {
					for (Categories.SubCategories subCategories : subCategoriesList) {
						TextView categoryView = WidgetHelper.createTagView(mContext, subCategories.name);
						categoryView.setTag(subCategories.id);
						categoryView.setOnClickListener(tagClickListener);
						tagRowLayout.addView(categoryView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						tagViews.add(categoryView);
					}
				}
			}
			filterView.findViewById(R.id.tag_layout).setVisibility(View.VISIBLE);
		} else {
			filterView.findViewById(R.id.tag_layout).setVisibility(View.GONE);
			tagEmpty = true;
		}
		return tagEmpty;
	}

	/**
	 * Returns true when there are no districts, and hides the district section in that case. Each
	 * district view is tagged with its code, which districtClickListener compares with
	 * criteria.district.
	 */
	private boolean loadDistrictRowlayout() {
		boolean districtEmpty;
		List<District> districtList = ResultDataService.getInstance().getDistricts();
		if (districtList != null && !districtList.isEmpty()) {
			RowLayout districtRowLayout = (RowLayout) filterView.findViewById(R.id.district_rowlayout);
			districtRowLayout.removeAllViews();
			for (District district : districtList) {
				TextView districtView = WidgetHelper.createTagView(this, district.name);
				districtView.setTag(district.code);
				districtView.setOnClickListener(districtClickListener);
				districtRowLayout.addView(districtView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				districtViews.add(districtView);
			}
			districtEmpty = false;
		} else {
			filterView.findViewById(R.id.district_layout).setVisibility(View.GONE);
			districtEmpty = true;
		}
		return districtEmpty;
	}

	/**
	 * Clears the criteria and greys every district and tag view, but does not reload; the confirm
	 * button does that.
	 */
	private void resetFilterView() {
		criteria.reset();
		for (TextView tabView : districtViews) {
			if (tabView.getTag() != null) {
                tabView.setTextColor(ContextCompat.getColor(mContext, R.color.grey_12));
				tabView.setBackgroundResource(R.drawable.btn_selector_style);
			}
		}
		for (TextView tabView : tagViews) {
			if (tabView.getTag() != null) {
                tabView.setTextColor(ContextCompat.getColor(mContext, R.color.grey_12));
                tabView.setBackgroundResource(R.drawable.btn_selector_style);
			}
		}
	}

	/**
	 * Builds the sort popup as a plain list of the sort strings, with no dividers.
	 */
	private void addSortView() {
		final ListDropDownAdapter sortAdapter = new ListDropDownAdapter(mContext, Arrays.asList(sorts));
		final ListView view = new ListView(mContext);
        view.setDividerHeight(0);
        view.setAdapter(sortAdapter);
		popupViews.add(view);

		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sortAdapter.setCheckItem(position);
				// Position 0 puts the default header back on the tab; any other position shows the
				// chosen sort, for example position 2 shows sorts[2].
				mDropDownMenu.setTabText(position == 0 ? headers[1] : sorts[position]);
				mDropDownMenu.closeMenu();

				onMenuClick(position);
			}
		});
	}

	private List<String> getTabTexts() {
		List<String> tabTexts = new ArrayList<>();
		for (String aHeader : headers) {
			tabTexts.add(aHeader);
		}
		return tabTexts;
	}

	/**
	 * Reloads only when the sort state actually changes. Picking score twice, or distance twice,
	 * sends no second request.
	 */
	private void onMenuClick(int position) {
		boolean refresh = false;
		switch (position) {
			case 0: //不排序
				// "No sort" needs a reload only if a sort or a location was set before; it then
				// clears both.
				if (sorting!=null || criteria.latitude!=null) {
					refresh = true;
				}
				sorting = null;
				criteria.latitude = null;
				criteria.longitude = null;
				break;
			case 1: //评分
				criteria.latitude = null;
				criteria.longitude = null;
				// Location is always cleared for score sorting. A reload happens only if the
				// current sort is missing or is not by score, so switching from distance reloads.
				if (sorting == null || TextUtils.isEmpty(sorting.property) || !sorting.property.equals("score")) {
					sorting = Sorting.sortByScore();
					refresh = true;
				}
				break;
			case 2: //距离
				// Distance sorting is skipped while a latitude is already set. Otherwise it uses
				// the stored location when valid, or fixed fallback coordinates.
				if (criteria.latitude == null) {
					sorting = Sorting.sortByDistance();
                    if(AppSetting.getInstance().getLocation()!=null && AppSetting.getInstance().getLocation().validPoint()) {
						criteria.latitude = AppSetting.getInstance().getLocation().latitude;
						criteria.longitude = AppSetting.getInstance().getLocation().longitude;
                    }else{ //不做数据校验，而用默认数据地址
                        criteria.latitude = 22.215884;
                        criteria.longitude = 113.553986;
                    }
					refresh = true;
				}
				break;
		}
		if (refresh) {
			loadFilter();
		}
	}
	/**
	 * Ignores a null resource and does nothing unless checkLogined passes. The item's current
	 * favorited flag chooses between delete and add.
	 */
	private void processWish(final Resource aResource, FavoriteListener favoriteListener) {
		if(aResource!=null) {
			if (checkLogined()) {
				if (aResource.favorited) {
					deleteFavorite(aResource.id, aResource.getType(), favoriteListener);
				} else {
					addFavorite(aResource.id, aResource.getType(), favoriteListener);
				}
			}
		}
	}

	/**
	 * Routes request events to the listener: start and finish go straight through, success passes
	 * favoriteCount (0 if absent) and true, denial triggers reLogin, and failure shows a toast.
	 */
	private void addFavorite(long resourceId, String type, final FavoriteListener favoriteListener) {
		CustomHttpClient.submitFavorite(LOG_TAG, resourceId, type, new VerifyJSONObjectCallback() {
			@Override
			public void onStart() {
				favoriteListener.onStart();
			}
			@Override
			public void onFinish() {
				favoriteListener.onFinish();
			}
			@Override
			public void accessDenied() {
				reLogin();
			}
			@Override
			public void onFailError(String errorCode) {
				showToast(R.string.message_favorite_fail);
			}
			@Override
			public void onSuccess(JSONObject result) {
				showToast(R.string.message_favorite_success);
				int favoriteCount = result.optInt("favoriteCount");
				favoriteListener.onResponse(favoriteCount, true);
			}
		});
	}

	/**
	 * Same flow as addFavorite, but success reports false as the new favorite state.
	 */
	protected void deleteFavorite(long resourceId, String resourceType, final FavoriteListener favoriteListener) {
		CustomHttpClient.deleteFavorite(LOG_TAG, resourceId, resourceType, new VerifyJSONObjectCallback() {
			@Override
			public void onStart() {
				favoriteListener.onStart();
			}

			@Override
			public void onFinish() {
				favoriteListener.onFinish();
			}

			@Override
			public void accessDenied() {
				reLogin();
			}

			@Override
			public void onFailError(String errorCode) {
				showToast(getString(R.string.message_delete_favorite_failure));
			}

			@Override
			public void onSuccess(JSONObject result) {
				showToast(getString(R.string.message_delete_favorite_success));
				int favoriteCount = result.optInt("favoriteCount");
				favoriteListener.onResponse(favoriteCount, false);
			}
		});
	}

	/**
	 * Row callback for a favorite toggle: onStart and onFinish are forwarded from the request
	 * callback, and onResponse is called only on success.
	 */
	public interface FavoriteListener {
		void onStart();
		void onFinish();
		void onResponse(int favoriteCount, boolean inFavorite);
	}
}

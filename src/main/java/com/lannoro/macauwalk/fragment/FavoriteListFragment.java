/*
 * Shows a paged favorites list for one resource type taken from the fragment arguments. Loading
 * starts lazily or on reload through loadData, which shows the loading view and requests the
 * model's current page; pull-to-refresh requests the first page and load-more the next page, all
 * through loadNetworkData. Its callback feeds updateListData, which either replaces or appends
 * model data and then notifies the adapter on the UI thread. A matching FavoriteEvent while
 * visible sets isReload so the next onResume reloads, and requests tagged LOG_TAG are cancelled
 * when the view is destroyed.
 */
package com.lannoro.macauwalk.fragment;

import android.os.Bundle;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.VerifyJSONObjectCallback;
import com.lannoro.macauwalk.event.FavoriteEvent;
import com.lannoro.macauwalk.fragment.lib.LazyFragment;
import com.lannoro.macauwalk.imageloader.CustomImageLoadingListener;
import com.lannoro.macauwalk.model.Categories;
import com.lannoro.macauwalk.model.FavoriteResource;
import com.lannoro.macauwalk.model.lib.BaseListModel;
import com.lannoro.macauwalk.util.EmptyUtils;
import com.lannoro.macauwalk.util.TimeUtils;
import com.lannoro.macauwalk.util.ViewUtils;
import com.lannoro.macauwalk.util.WidgetHelper;
import com.lannoro.view.custom.RowLayout;
import com.lannoro.view.recyclerview.CustomRecyclerView;
import com.lannoro.view.recyclerview.adapter.CustomRecyclerAdapter;
import com.lannoro.view.recyclerview.adapter.RecyclerViewHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteListFragment extends LazyFragment
{
	/**
	 * Starts as "" but becomes null if the arguments lack the key, since Bundle.getString returns
	 * null then; loadNetworkData sends both as "".
	 */
	private String type = "";
	private CustomRecyclerView mRecyclerView;
	private CustomRecyclerAdapter<FavoriteResource> mAdapter;
	private BaseListModel<FavoriteResource> mListModel;
	/**
	 * Set by a matching FavoriteEvent and consumed by onResume, which clears it before reloading.
	 */
	private boolean isReload;

	public FavoriteListFragment()
	{
		super(R.layout.fragment_favorite_list, ActivityOptions.build().supportEventBus(true));
	}

	@Override
	protected void init()
	{
		super.init();
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			type = bundle.getString("com.lannoro.macauwalk.ResourceType");
		}
		// initRecycleView creates mListModel and mAdapter, which every load path uses, so it has
		// to run before any load.
		initRecycleView();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reloads only when a change was flagged and the fragment is visible; a flagged but hidden
		// fragment keeps isReload true for a later resume.
		if (isReload && isVisible)
		{
			isReload = false;
			loadData();
		}
	}

	@Subscribe
	public void onEventMainThread(FavoriteEvent event)
	{
		// Only marks the list for reload instead of loading at once; events for another type or
		// arriving while hidden are ignored, and TextUtils.equals treats two nulls as equal.
		if (TextUtils.equals(event.resourceType, this.type) && isVisible)
		{
			isReload = true;
		}
	}

	private void initRecycleView()
	{
		mRecyclerView = (CustomRecyclerView) findViewById(R.id.recycler_view);
		mRecyclerView.setRefreshListener(new CustomRecyclerView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				refreshData();
			}
		});
		mRecyclerView.setOnMoreListener(new CustomRecyclerView.OnMoreListener()
		{
			@Override
			public void onLoadMore()
			{
				pullLoadData();
			}
		});

		mListModel = new BaseListModel<>();
		mAdapter = new CustomRecyclerAdapter<FavoriteResource>(getActivity(), R.layout.favorite_list_item, mListModel.getData())
		{
			@Override
			public void convert(RecyclerViewHolder holder, int position, FavoriteResource item)
			{
				holder.setText(R.id.tv_name, TextUtils.isEmpty(item.resourceName) ? "" : item.resourceName);
				AppCompatRatingBar ratingBar = (AppCompatRatingBar) holder.getView(R.id.ratingBar);
				ratingBar.setRating(item.rating);
				holder.setText(R.id.tv_score, getString(R.string.resource_score, item.rating));
				holder.setText(R.id.tv_times, item.favoriteTime != null ? getString(R.string.favorite_date, TimeUtils.formatDate(item.favoriteTime)) : "");
				// The tag row is cleared on every bind, so a recycled row never keeps the old tags.
				RowLayout rowLayout = (RowLayout) holder.getView(R.id.tag_layout);
				// The tag row is rebuilt on every bind; an empty or missing subcategory list
				// leaves it blank.
				rowLayout.removeAllViews();
				if (!EmptyUtils.isEmptyList(item.subCategoriesList))
				{
					for (Categories.SubCategories tag : item.subCategoriesList)
					{
						rowLayout.addView(WidgetHelper.createTagView(mActivity, tag.name, true));
					}
				}
				// The progress view is handed to the listener so it can follow this image's
				// loading.
				mImageLoader.loadImage(item.getThumbnail(), (ImageView) holder.getView(R.id.image),
						new CustomImageLoadingListener(holder.getView(R.id.image_progress)));
			}
		};

		mAdapter.setOnItemClickListener(new CustomRecyclerAdapter.OnItemClickListener()
		{
			@Override
			public void onItemClick(RecyclerViewHolder holder, int position)
			{
				// Resolves the item at click time with getAdapterPosition; only ATTR, HOTEL and
				// REST open a detail screen, other types and a null item do nothing.
				FavoriteResource item = mAdapter.getItem(holder.getAdapterPosition());
				if (item != null)
				{
					if ("ATTR".equals(item.resourceType))
					{
						IntentBuilder.startAttractionDetailActivity(getContext(), item.resourceId, 0, false);
					}
					else if ("HOTEL".equals(item.resourceType))
					{
						IntentBuilder.startHotelDetailActivity(getContext(), item.resourceId, 0, false);
					}
					else if ("REST".equals(item.resourceType))
					{
						IntentBuilder.startRestaurantDetailActivity(getContext(), item.resourceId, 0, false);
					}
				}
			}
		});

		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
		mRecyclerView.setAdapter(mAdapter);
		ViewUtils.setRecyclerViewErrorText(mRecyclerView, getString(R.string.no_favorite));
	}

	@Override
	protected void onReload()
	{
		loadData();
	}

	private void loadData()
	{
		// Uses the model's current page with isPullToRefresh false, so the result replaces the
		// list instead of appending.
		showLoadingView();
		loadNetworkData(mListModel.getCurrentPage(), false);
	}

	private void loadNetworkData(int page, final boolean isPullToRefresh)
	{
		// Page size comes from the model and LOG_TAG tags the request so onDestroyView can cancel
		// it.
		CustomHttpClient.searchResourceFavorite(LOG_TAG, page, mListModel.getPageSize(), TextUtils.isEmpty(type) ? "" : type,
				new VerifyJSONObjectCallback()
				{
					@Override
					public void accessDenied()
					{
						reLogin();
					}

					@Override
					public void onFailError(String errorCode)
					{
						showErrorView();
					}

					@Override
					public void onSuccess(JSONObject response)
					{
						JSONObject result = response.optJSONObject("result");
						if (result != null)
						{
							JSONArray content = result.optJSONArray("content");
							// optInt yields 0 when totalElements is absent.
							int totalElements = result.optInt("totalElements");
							updateListData(totalElements, FavoriteResource.decoding(content), isPullToRefresh);
						}
						else
						{
							// A response without a result object is handled as an empty page with
							// total 0.
							updateListData(0, new ArrayList<FavoriteResource>(), isPullToRefresh);
						}
					}

					@Override
					public void onFinish()
					{
						// Load-more never showed the loading view, so only replace loads hide it;
						// the pull mode and refresh indicator are reset on both success and
						// failure.
						if (!isPullToRefresh)
						{
							hideLoadingView();
						}
						onRefreshComplete();
					}
				});
	}

	/**
	 * isPullToRefresh true marks a load-more page whose items are appended with only the inserted
	 * range announced; false reinitialises the model with the server total and redraws everything.
	 */
	private void updateListData(int total, ArrayList<FavoriteResource> list, boolean isPullToRefresh)
	{
		if (isPullToRefresh)
		{
			// Read before addAll so it points at the first new row; with 5 new items the inserted
			// range is start to start+4.
			int start = mAdapter.getValidStart();
			if (mListModel.addAll(list))
			{
				onDataChanged(start, list.size());
			}
			else
			{
				// When addAll reports false the adapter is not notified and only the refresh state
				// is reset.
				onRefreshComplete();
			}
		}
		else
		{
			mListModel.initData(total, list);
			onDataChanged();
		}
	}

	private void onDataChanged(final int positionStart, final int itemCount)
	{
		// Posts the notify to the UI thread, where RecyclerView adapters have to be notified.
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mAdapter.notifyItemRangeInserted(positionStart, itemCount);
			}
		});
	}

	private void onDataChanged()
	{
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 下拉刷新
	 */
	private void refreshData()
	{
		// Requests the first page as a replace load, so the list is rebuilt rather than appended.
		loadNetworkData(mListModel.getFirstPage(), false);
	}

	/**
	 * 上拉加载
	 */
	private void pullLoadData()
	{
		// Asks the model for the page after the current one and appends its items.
		int nextPage = mListModel.getNextPage();
		loadNetworkData(nextPage, true);
	}

	private void onRefreshComplete()
	{
		// An empty model allows only pull-down refresh, isExistData being true also enables
		// load-more, and every other state falls back to pull-down only.
		if (mListModel.isEmpty())
		{
			mRecyclerView.setMode(CustomRecyclerView.Mode.PULL_FROM_START);
		}
		else if (mListModel.isExistData())
		{
			mRecyclerView.setMode(CustomRecyclerView.Mode.BOTH);
		}
		else
		{
			mRecyclerView.setMode(CustomRecyclerView.Mode.PULL_FROM_START);
		}
		mRecyclerView.onRefreshComplete();
	}

	@Override
	public void onDestroyView()
	{
		// Cancels in-flight requests tagged with LOG_TAG before the views are released.
		OkHttpUtils.getInstance().cancelTag(LOG_TAG);
		super.onDestroyView();
	}

	@Override
	protected void lazyLoad()
	{
		// First load goes through the same loadData path as onReload.
		loadData();
	}
}

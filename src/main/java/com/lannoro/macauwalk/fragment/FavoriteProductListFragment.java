/*
 * Shows the signed-in user's favourite products of one resource type in a pull-to-refresh list,
 * filled from the server. The first lazy load shows a full loading view before requesting, while
 * pull-to-refresh and onReload request without it, and the boolean passed along decides how
 * onFinish ends the progress UI. A successful response clears favoriteProductList, the same list
 * object handed to the adapter, refills it from "productLists" and posts a notify to the UI
 * thread. A matching FavoriteEvent seen while visible sets isReload, which the next visible
 * onResume consumes to refetch, and requests tagged LOG_TAG are cancelled when the view is
 * destroyed.
 */
package com.lannoro.macauwalk.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.VerifyJSONObjectCallback;
import com.lannoro.macauwalk.event.FavoriteEvent;
import com.lannoro.macauwalk.fragment.lib.LazyFragment;
import com.lannoro.macauwalk.imageloader.CustomImageLoadingListener;
import com.lannoro.macauwalk.model.FavoriteProduct;
import com.lannoro.macauwalk.util.JSONUtils;
import com.lannoro.macauwalk.util.ViewUtils;
import com.lannoro.view.recyclerview.CustomRecyclerView;
import com.lannoro.view.recyclerview.adapter.CustomRecyclerAdapter;
import com.lannoro.view.recyclerview.adapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteProductListFragment extends LazyFragment {
    private CustomRecyclerAdapter<FavoriteProduct> mAdapter;
    /**
     * Created in init before initRecycleView, because the adapter constructor receives this exact
     * object; upDataFavorite only ever mutates it in place.
     */
    private List<FavoriteProduct> favoriteProductList;
    private CustomRecyclerView mRecyclerView;
    /**
     * Set by onEventMainThread and consumed by onResume; the isReload parameter of
     * loadProductFavoriteList is a separate value that only picks the onFinish branch.
     */
    private boolean isReload;
    /**
     * Starts as an empty string, but becomes null when arguments exist without the key;
     * TextUtils.equals treats two nulls as equal, so a null event type would still match.
     */
    private String type = "";

    public FavoriteProductListFragment() {
        // Event bus support is requested here alongside the layout; the @Subscribe handler below
        // relies on it to receive FavoriteEvent posts.
        super(R.layout.fragment_favorite_list, ActivityOptions.build().supportEventBus(true));
    }

    @Override
    protected void init() {
        super.init();
        final Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("com.lannoro.macauwalk.ResourceType");
        }

        // Must run before initRecycleView, which passes this list into the adapter.
        favoriteProductList = new ArrayList<>();
        initRecycleView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isReload && isVisible) {
            // Cleared before loading so a second onResume without a new event does not fetch
            // again.
            isReload = false;
            loadData();
        }
    }

    @Subscribe
    public void onEventMainThread(FavoriteEvent event) {
        // Events for other resource types, or ones arriving while this fragment is not visible,
        // leave isReload untouched and cause no refetch.
        if (TextUtils.equals(event.resourceType, type) && isVisible) {
            isReload = true;
        }
    }

    private void initRecycleView() {
        mRecyclerView = (CustomRecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setRefreshListener(new CustomRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passing true makes onFinish call onRefreshComplete to stop the pull indicator
                // instead of hiding the loading view.
                loadProductFavoriteList(true);
            }
        });
        mRecyclerView.setMode(CustomRecyclerView.Mode.PULL_FROM_START);

        mAdapter = new CustomRecyclerAdapter<FavoriteProduct>(mActivity, R.layout.product_favorite_list_item, favoriteProductList) {
            @Override
            public void convert(RecyclerViewHolder holder, int position, FavoriteProduct item) {

                TextView tvPrice = (TextView) holder.getView(R.id.tv_price);
                TextView tvTitle = (TextView) holder.getView(R.id.tv_goods_title);
                holder.setText(R.id.tv_goods_title, item.productName);
                // Both branches set the shelter, price text and both colours because holders are
                // recycled; a view bound to an out-of-stock item would otherwise keep grey text
                // when reused for an in-stock one.
                if (item.inventory > 0) {
                    holder.setText(R.id.tv_price, item.getExpressPrice());
                    holder.showView(R.id.tv_shelter, false);
                    tvPrice.setTextColor(ContextCompat.getColor(mActivity, R.color.light_red));
                    tvTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.black_4));
                } else {
                    holder.showView(R.id.tv_shelter, true);
                    holder.setText(R.id.tv_price, getString(R.string.lable_not_price));
                    tvPrice.setTextColor(ContextCompat.getColor(mActivity, R.color.grey_8));
                    tvTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.grey_8));
                }
                final ImageView imageView = (ImageView) holder.getView(R.id.iv_goods_image);
                View progressBar = holder.getView(R.id.image_progress);
                CustomImageLoadingListener listener = new CustomImageLoadingListener(progressBar);
                mImageLoader.loadImage(item.logo, imageView, listener);
            }
        };
        mAdapter.setOnItemClickListener(new CustomRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewHolder holder, int position) {
                // The clicked row's product id is all the detail screen receives.
                FavoriteProduct product = (FavoriteProduct) mAdapter.getItem(position);
                IntentBuilder.startProductDetailActivity(mActivity, product.id);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        // Text shown by the recycler view in its error or empty state.
        ViewUtils.setRecyclerViewErrorText(mRecyclerView, getString(R.string.no_favorite));
    }

    @Override
    protected void onReload() {
        // Uses the refresh path, so onFinish calls onRefreshComplete rather than hideLoadingView.
        loadProductFavoriteList(true);
    }

    private void loadData() {
        // Paired with hideLoadingView in onFinish, which runs there because false is passed.
        showLoadingView();
        loadProductFavoriteList(false);
    }

    private void notifyDataSetChanged() {
        // Posting through runOnUiThread keeps the adapter notification on the main thread
        // whichever thread runs upDataFavorite.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void upDataFavorite(JSONArray arrays) throws JSONException {
        // Replaces rather than appends, so each successful load mirrors the server list exactly.
        favoriteProductList.clear();
        favoriteProductList.addAll(FavoriteProduct.decodingList(arrays));
        notifyDataSetChanged();
    }

    private void loadProductFavoriteList(final boolean isReload) {
        CustomHttpClient.doProductFavouriteList(LOG_TAG, new VerifyJSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // optJSONArray yields null when the key is missing or not an array.
                JSONArray jsonArray = response.optJSONArray("productLists");
                try {
                    upDataFavorite(jsonArray);
                } catch (JSONException e) {
                    // A decoding failure is routed to onFailError with a code read from the
                    // response, which ends in the error view.
                    onFailError(JSONUtils.parserErrorCode(response));
                    e.printStackTrace();
                }
            }

            @Override
            public void accessDenied() {
                reLogin();
            }

            @Override
            public void onFailError(String code) {
                showErrorView();
            }

            @Override
            public void onError(Throwable t) {
                showToast(R.string.message_network_error);
                showErrorView();
            }

            @Override
            public void onFinish() {
                // Example: a pull-to-refresh passed true, so only onRefreshComplete runs and the
                // loading view, never shown, is left alone.
                if (isReload) {
                    onRefreshComplete();
                } else {
                    hideLoadingView();
                }
            }
        });
    }

    private void onRefreshComplete() {
        mRecyclerView.onRefreshComplete();
    }

    @Override
    public void onDestroyView() {
        // Cancels every request tagged LOG_TAG before the view goes away, so no callback touches
        // destroyed views.
        OkHttpUtils.getInstance().cancelTag(LOG_TAG);
        super.onDestroyView();
    }

    @Override
    protected void lazyLoad() {
        // The lazy-load hook takes the full loading-view path.
        loadData();
    }
}

/*
 * A lazily loaded grid of products for one category, read from the fragment arguments. init builds
 * the criteria, the action manager and the recycler view. lazyLoad and onReload load the current
 * page, pull-to-refresh loads the first page, and load-more loads the next page. Every load goes
 * through loadGoodsList, whose reply is fed into mListModel by updateListData; the adapter is then
 * updated on the UI thread. onFinish hides the loading view and recomputes which pull modes the
 * list allows.
 */
package com.lannoro.macauwalk.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;

import butterknife.Bind;

import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.adapter.ProductItemAdapter;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.JSONObjectCallback;
import com.lannoro.macauwalk.fragment.lib.LazyFragment;
import com.lannoro.macauwalk.log.MyLog;
import com.lannoro.macauwalk.model.ProductCriteria;
import com.lannoro.macauwalk.model.ProductItem;
import com.lannoro.macauwalk.model.ProductTag;
import com.lannoro.macauwalk.model.lib.BaseListModel;
import com.lannoro.macauwalk.service.ProductActionManager;
import com.lannoro.macauwalk.ui.product.TitleGridDecoration;
import com.lannoro.macauwalk.util.ViewUtils;
import com.lannoro.view.recyclerview.CustomRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品列表 界面
 */
public class ProductListFragment extends LazyFragment {

    @Bind(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;

    private ProductItemAdapter mAdapter;
    /**
     * Holds the page size, the page numbers used in requests and the accumulated items that are
     * handed to the adapter.
     */
    private BaseListModel<ProductItem> mListModel;
    private ProductActionManager productActionManager;

    private ProductTag product;
    /**
     * Reset and given the category id only on non-append loads; load-more reuses it, so later
     * pages are requested with the same filter.
     */
    private ProductCriteria criteria;

    public ProductListFragment() {
        super(R.layout.fragment_shopping_list);
    }

    @Override
    protected void init() {
        super.init();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Uses the same key that ProductFragment writes into the bundle; without arguments,
            // product stays null and every load returns early.
            product = (ProductTag) bundle.getSerializable("com.lannoro.macauwalk.product_category");
        }
        criteria = new ProductCriteria();
        productActionManager = new ProductActionManager(LOG_TAG, mActivity, this);
        initRecycleView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        OkHttpUtils.getInstance().cancelTag(LOG_TAG);
        super.onDestroyView();
    }

    @Override
    protected void onReload() {
        super.onReload();
        showLoadingView();
        loadData();
    }

    @Override
    protected void lazyLoad() {
        showLoadingView();
        loadData();
    }

    private void initRecycleView() {
        mListModel = new BaseListModel<>();

        // The grid's column count comes from an integer resource.
        int spanCount = getResources().getInteger(R.integer.product_spanCount);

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

        mAdapter = new ProductItemAdapter(mActivity, mImageLoader);
        mAdapter.setEventListener(new ProductItemAdapter.EventListener() {
            @Override
            public void onChildItemClicked(ProductItem item) {
                IntentBuilder.startProductDetailActivity(mActivity, item.id);
            }

            @Override
            public void onShopingCartClicked(ProductItem item) {
                if (checkLogined()) {
                    // A SKU detail lookup is made only for a positive id; otherwise an error toast
                    // is shown.
                    if (item.id > 0L) {
                        productActionManager.getProductSkuDetail(item);
                    } else {
                        showToast(R.string.product_info_error);
                    }
                }
            }
        });

        TitleGridDecoration titleGridDecoration = new TitleGridDecoration(getResources().
                getDimensionPixelSize(R.dimen.product_grid_decoration));
        // The decoration is given the adapter's titlePosMap for drawing the grid.
        titleGridDecoration.setTitlePosMap(mAdapter.titlePosMap);
        mRecyclerView.addItemDecoration(titleGridDecoration);

        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, spanCount));
        mRecyclerView.setAdapter(mAdapter);

        ViewUtils.setRecyclerViewErrorText(mRecyclerView, getString(R.string.no_product));
    }

    private void pullLoadData() {
        // isPullToRefresh set to true means append mode here: the next page is added to the
        // existing data.
        int nextPage = mListModel.getNextPage();
        loadGoodsList(nextPage, true);
    }

    private void refreshData() {
        // Reloads from the model's first page in replace mode, which resets the criteria.
        loadGoodsList(mListModel.getFirstPage(), false);
    }
    private void onRefreshComplete() {
        // With no items, or when isExistData is false, only pull-from-start is allowed; otherwise
        // BOTH also enables load-more.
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
    private void updateListData(int total, ArrayList<ProductItem> list, boolean isPullToRefresh) {
        if (isPullToRefresh) {
            // In append mode, addAll returning false triggers only onRefreshComplete, and the
            // adapter is not notified.
            if (mListModel.addAll(list)) {
                onItemRangeChanged();
            } else {
                onRefreshComplete();
            }
        } else {
            // In replace mode, initData receives the server total together with the first batch of
            // items.
            mListModel.initData(total, list);
            onDataChanged();
        }
    }
    private void onItemRangeChanged() {
        // The adapter is notified through runOnUiThread; mListModel has already been updated on
        // the calling thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.onItemRangeChanged(mListModel.getData());
            }
        });
    }
    private void onDataChanged() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.onDataChanged(mListModel.getData());
            }
        });
    }
/****************************************************Api*************************************************************/
    private void loadData() {
        // Loads the model's current page, not the first page, in replace mode.
        loadGoodsList(mListModel.getCurrentPage(), false);
    }
    private void loadGoodsList(final int page, final boolean isPullToRefresh) {
        // Returning early here hides the loading view but makes no request.
        if (product == null) {
            hideLoadingView();
            return;
        }
        if (!isPullToRefresh) {
            criteria.reset();
            // The filter uses getSecondCategoryId of the category tag.
            criteria.productCategoryId = product.getSecondCategoryId();
        }

        // A null or empty category id stops the load before any request is made.
        if (criteria.productCategoryId == null || criteria.productCategoryId.isEmpty()) {
            hideLoadingView();
            return;
        }

        CustomHttpClient.productList(LOG_TAG, criteria, false, page, mListModel.getPageSize(), new JSONObjectCallback() {
            @Override
            public void onError(Throwable throwable) {
                showErrorView();
                MyLog.e(LOG_TAG, "onError: ", throwable);
            }

            @Override
            public void onResponse(JSONObject response) {
                // If success is false, the error view is shown; if result is missing, nothing is
                // updated.
                if (response.optBoolean("success")) {
                    JSONObject result = response.optJSONObject("result");
                    if (result != null) {
                        JSONArray content = result.optJSONArray("content");
                        // optInt gives 0 when totalElements is absent.
                        int total = result.optInt("totalElements");
                        updateListData(total, ProductItem.decoding(content), isPullToRefresh);
                    }
                } else {
                    showErrorView();
                }
            }

            // onFinish runs after the update, so onRefreshComplete sees the new contents of
            // mListModel when it picks the pull mode.
            @Override
            public void onFinish() {
                hideLoadingView();
                onRefreshComplete();
            }
        });
    }
}

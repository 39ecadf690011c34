/*
 * Runs a keyword product search and shows the results in a grid. The keyword and the
 * product-search flag come from CustomSearchListActivity. initViews sets the flag before the base
 * builds its views, and initData creates the criteria before base initialisation. Each
 * loadNetworkData copies the current keyword into the criteria and requests one page. Results
 * reach updateListData; a response without success counts as an empty result. Rows, cart buttons
 * and item clicks work as in the other product grids.
 */
package com.lannoro.macauwalk.activity;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomSearchListActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.JSONObjectCallback;
import com.lannoro.macauwalk.imageloader.CustomImageLoadingListener;
import com.lannoro.macauwalk.log.MyLog;
import com.lannoro.macauwalk.model.ProductCriteria;
import com.lannoro.macauwalk.model.ProductItem;
import com.lannoro.macauwalk.model.lib.BaseListModel;
import com.lannoro.macauwalk.service.ProductActionManager;
import com.lannoro.macauwalk.util.StringUtils;
import com.lannoro.macauwalk.util.ViewUtils;
import com.lannoro.view.recyclerview.CustomRecyclerView;
import com.lannoro.view.recyclerview.adapter.CustomRecyclerAdapter;
import com.lannoro.view.recyclerview.adapter.RecyclerViewHolder;
import com.lannoro.view.recyclerview.decoration.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductSearchListActivity extends CustomSearchListActivity<ProductItem> {
    /**
     * Set by the matching $$ViewBinder from recycler_view and set to null again on unbind.
     */
    @Bind(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;
    /**
     * Reused for every request; only the keyword is refreshed before each call.
     */
    protected ProductCriteria criteria;
    private ProductActionManager productActionManager;


    @Override
    protected void initViews() {
        // The flag is set before super.initViews so the base class sees it while building its
        // views.
        setSearchProduct(true);
        super.initViews();


    }


    @Override
    protected void initData() {
        // Created before super.initData, so criteria is already non-null when base initialisation
        // runs.
        criteria = new ProductCriteria();
        super.initData();
        // Cart buttons on the rows call this manager.
        productActionManager = new ProductActionManager(LOG_TAG, this, this);
    }

    @Override
    public void initRecycleView() {
        mListModel = new BaseListModel<>();
        mAdapter = new CustomRecyclerAdapter<ProductItem>(mContext, R.layout.product_home_list_item, mListModel.getData()) {

            @Override
            public void convert(RecyclerViewHolder holder, int position, final ProductItem item) {
                holder.setText(R.id.tv_goods_title, item.productName);
                holder.setText(R.id.tv_price, StringUtils.numberFormat(item.expressPrice));

                holder.getView(R.id.btn_shopping_cart).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        productActionManager.getProductSkuDetail(item);
                    }
                });

                mImageLoader.loadImage(item.getThumbnail(), (ImageView) holder.getView(R.id.iv_goods_image), new CustomImageLoadingListener(holder.getView(R.id.image_progress)));
            }
        };
        mAdapter.setOnItemClickListener(new CustomRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewHolder viewHolder, int position) {
                ProductItem item = mAdapter.getItem(position);
                IntentBuilder.startProductDetailActivity(ProductSearchListActivity.this, item.id);
            }
        });
        final int spanCount = getResources().getInteger(R.integer.product_spanCount);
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
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, getResources().getDimensionPixelSize(R.dimen.product_grid_decoration)));
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, spanCount));
        mRecyclerView.setAdapter(mAdapter);
        ViewUtils.setRecyclerViewErrorText(mRecyclerView, getString(R.string.no_product));
    }

    @Override
    public void loadNetworkData(final int page, final boolean isPullToRefresh) {
        // A pull-to-refresh with no data and a page at or past the total sends no request; e.g.
        // page 1 with total 0 only ends the refresh indicator.
        if (isPullToRefresh && !mListModel.isExistData() && page >= mListModel.getTotal()) {
            onRefreshComplete();
            return;
        }

        MyLog.i(LOG_TAG, "isPullToRefresh: " + isPullToRefresh + "   mListModel.isExistData()" + !mListModel.isExistData() + "  page" + page + " total" + mListModel.getTotal() + " size:" + mListModel.getCount());
        // The keyword is copied every time, so each page uses the search text current at the
        // moment of the request.
        criteria.keyword = keyword;
        CustomHttpClient.searchProductList(LOG_TAG, criteria, false, page, mListModel.getPageSize(), new JSONObjectCallback() {
            @Override
            public void onError(Throwable error) {
                // A failed pull-to-refresh keeps the existing list; only a normal load shows the
                // error view.
                if (!isPullToRefresh) {
                    showErrorView();
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                MyLog.i(LOG_TAG, ": " + response.toString());
                // A missing "success" field counts as false.
                boolean success = response.optBoolean("success", false);
                if (success) {
                    JSONObject data = response.optJSONObject("result");
                    if (data != null) {
                        JSONArray listArrary = data.optJSONArray("content");
                        int total = data.optInt("totalElements");
                        ArrayList<ProductItem> resPonselList = new ArrayList<ProductItem>();
                        resPonselList.addAll(ProductItem.decoding(listArrary));
                        updateListData(total, resPonselList, isPullToRefresh);
                    }
                } else {
                    // An unsuccessful search is passed on as a total of 0 and no items, so the
                    // list updates as though nothing matched.
                    updateListData(0, new ArrayList<ProductItem>(), isPullToRefresh);
                }
            }

            @Override
            public void onFinish() {
                // A non-refresh load may have shown both the loading view and a progress dialog,
                // so both are hidden; the refresh state ends in every case.
                if (!isPullToRefresh) {
                    hideLoadingView();
                    hideProgressDialog();
                }
                onRefreshComplete();

            }
        });

    }


}

/*
 * Shows a grid of products, either from a list handed over in the launching intent or paged from
 * the server by a recommend id. initData reads the extras and picks the path. A recommend id of 0
 * puts the passed items straight into the list model and turns paging off; any other value starts
 * a load. initRecycleView builds the adapter over the list model's data. It also wires refresh and
 * load-more to the inherited paging calls. loadNetworkData requests one page and hands the decoded
 * items and total to updateListData.
 */
package com.lannoro.macauwalk.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomPagingActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.SimpleCallback;
import com.lannoro.macauwalk.imageloader.CustomImageLoadingListener;
import com.lannoro.macauwalk.log.MyLog;
import com.lannoro.macauwalk.model.ProductItem;
import com.lannoro.macauwalk.model.lib.BaseListModel;
import com.lannoro.macauwalk.service.ProductActionManager;
import com.lannoro.macauwalk.util.EmptyUtils;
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

public class ProductRecommendActivity extends CustomPagingActivity<ProductItem> {
    /**
     * Zero means the items come from the intent instead of the server; any other value is sent as
     * the id in each page request.
     */
    private int recommendId;
    /**
     * Created in initData and used by every row's cart button, so it must exist before rows can be
     * tapped.
     */
    private ProductActionManager productActionManager;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_product_recommend, true, true);
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        // Without extras there is neither an id nor a list to show, so the activity closes; the
        // return stops the rest of setup from running.
        if (bundle == null) {
            finish();
            return;
        }
        productActionManager = new ProductActionManager(LOG_TAG, this, this);
        // A missing key yields 0, which selects the intent-list path below.
        recommendId = bundle.getInt("com.lannoro.macauwalk.recommend_id", 0);
        String title = bundle.getString("com.lannoro.macauwalk.Title", "");
        // An empty or missing title leaves the toolbar title the layout already set.
        if (!TextUtils.isEmpty(title)) {
            setToolbarTitle(title);
        }
        if (recommendId == 0) {
            // The list arrives as a Serializable; a null or empty list leaves nothing to show and
            // the activity finishes.
            List<ProductItem> productItemList = (List<ProductItem>) bundle.getSerializable("com.lannoro.macauwalk.product_item");
            if (!EmptyUtils.isEmptyList(productItemList)) {
                // mListModel and mAdapter are created in initRecycleView, so this branch needs
                // that to have run first; adding to the model's list changes what the adapter
                // shows.
                mListModel.getData().addAll(productItemList);
                mAdapter.notifyDataSetChanged();
                // The full list is already in hand and there is no server page to fetch, so the
                // recycler view is put in DISABLED mode.
                mRecyclerView.setMode(CustomRecyclerView.Mode.DISABLED);
            } else {
                finish();
            }
        } else {
            loadData();
        }

    }


    @Override
    public void initRecycleView() {
        mListModel = new BaseListModel<>();
        // The adapter is built on mListModel.getData(), so any change to that list appears after a
        // notify call.
        mAdapter = new CustomRecyclerAdapter<ProductItem>(mContext, R.layout.product_home_list_item, mListModel.getData()) {
            @Override
            public void convert(RecyclerViewHolder holder, int position, final ProductItem item) {
                holder.setText(R.id.tv_goods_title, item.productName);
                holder.setText(R.id.tv_price, StringUtils.numberFormat(item.expressPrice));
                // A new listener is set on every bind, so a recycled row's cart button acts on the
                // item it now shows and not an earlier one.
                holder.getView(R.id.btn_shopping_cart).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        productActionManager.getProductSkuDetail(item);
                    }
                });
                // The row's progress view goes to the loading listener, which can show it while
                // the thumbnail loads.
                mImageLoader.loadImage(item.getThumbnail(), (ImageView) holder.getView(R.id.iv_goods_image), new CustomImageLoadingListener(holder.getView(R.id.image_progress)));
            }
        };
        mAdapter.setOnItemClickListener(new CustomRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewHolder viewHolder, int position) {
                // The item is read back from the adapter by the clicked position; its id opens the
                // product detail screen.
                ProductItem item = mAdapter.getItem(position);
                IntentBuilder.startProductDetailActivity(ProductRecommendActivity.this, item.id);
            }
        });
        // The same span count feeds both the spacing decoration and the grid manager, so the gaps
        // line up with the columns.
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
        // Sets the text shown when the list has no products.
        ViewUtils.setRecyclerViewErrorText(mRecyclerView, getString(R.string.no_product));
    }


    @Override
    public synchronized void loadNetworkData(final int page, final boolean isPullToRefresh) {
        // The page size comes from the list model, so the request and the model agree on how many
        // items make a page.
        CustomHttpClient.recommendItemList(LOG_TAG, recommendId, page, mListModel.getPageSize(), new SimpleCallback(isPullToRefresh ? null : this) {


            @Override
            public void onSuccess(JSONObject response) {
                MyLog.i(LOG_TAG, "page: " + page + " mListModel.getPageSize():" + mListModel.getPageSize());
                MyLog.i(LOG_TAG, ": " + response.toString());
                // If the response has no "result" object, the list is left unchanged; onFinish
                // still ends any refresh.
                JSONObject data = response.optJSONObject("result");
                if (data != null) {
                    JSONArray listArrary = data.optJSONArray("content");
                    // optInt gives 0 when "totalElements" is absent.
                    int total = data.optInt("totalElements");
                    ArrayList<ProductItem> resPonselList = new ArrayList<ProductItem>();
                    resPonselList.addAll(ProductItem.decoding(listArrary));

                    // The server total goes along with the page so the base class can track how
                    // much is left to load.
                    updateListData(total, resPonselList, isPullToRefresh);
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // A pull-to-refresh shows the refresh indicator instead of the loading view, so
                // only a normal load hides the loading view; the refresh state is ended in both
                // cases.
                if (!isPullToRefresh) {
                    hideLoadingView();
                }
                onRefreshComplete();
            }

            @Override
            public void onFail(String errorMessage) {
                if (!isPullToRefresh) {
                    hideLoadingView();
                }
            }
        });
    }


}

/*
 * Shows a product recommendation screen: a grid recycler view whose single header holds a banner
 * slideshow and two small product zones, followed by recommendation sections. init builds the main
 * adapter, the header and the zone adapters, in that order. Loading starts lazily, on
 * pull-to-refresh or on reload, and always goes through loadData. Its success callback parses one
 * JSON response into shared fields (banners, selfList, expressList, productRecommendList) and then
 * refreshes the slideshow, the zones and the main list. The slideshow turns on resume and stops on
 * stop, and requests tagged with LOG_TAG are cancelled on destroy.
 */
package com.lannoro.macauwalk.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.lib.util.ScreenUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.adapter.ProductRecommendAdapter;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.SimpleCallback;
import com.lannoro.macauwalk.fragment.lib.LazyFragment;
import com.lannoro.macauwalk.imageloader.CustomImageLoadingListener;
import com.lannoro.macauwalk.log.MyLog;
import com.lannoro.macauwalk.model.ProductItem;
import com.lannoro.macauwalk.model.ProductRecommend;
import com.lannoro.macauwalk.service.ProductActionManager;
import com.lannoro.macauwalk.ui.product.TitleGridDecoration;
import com.lannoro.macauwalk.util.EmptyUtils;
import com.lannoro.macauwalk.util.StringUtils;
import com.lannoro.macauwalk.util.ViewUtils;
import com.lannoro.view.adapter.CustomAdapter;
import com.lannoro.view.adapter.ViewHolder;
import com.lannoro.view.custom.ExpandableHeightGridView;
import com.lannoro.view.recyclerview.CustomRecyclerView;
import com.lannoro.view.slide.AbstractPagerAdapter;
import com.lannoro.view.slide.SlideShowView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductRecommendFragment extends LazyFragment {

    /**
     * Looked up lazily in updateSlideView, so it stays null until the first successful load; the
     * start and stop helpers check for null because onResume can run before that.
     */
    private SlideShowView mSlideShowView;

    /**
     * Rebuilt from the "banners" array on each successful load; updateSlideView shows only the
     * entries that have pictures.
     */
    List<ProductRecommend> banners;
    /**
     * Holds the second entry of "shipmentTypeProducts". It is created empty in init, so click
     * handlers and updateZone have an object before the first load. A response with fewer than two
     * entries leaves the previous value in place.
     */
    private ProductRecommend expressRecommend;
    /**
     * Refilled in place on each load with at most four products from selfRecommend; selfAdapter
     * was built over this list.
     */
    private List<ProductItem> selfList;
    /**
     * Holds the first entry of "shipmentTypeProducts"; created empty in init and replaced only
     * when the response has at least one entry.
     */
    private ProductRecommend selfRecommend;

    /**
     * Assigned by the generated ViewBinder; it must be bound before init runs initRecycleView.
     */
    @Bind(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;

    private View selfHead;
    private View expressHead;
    //应季特卖在 headerView中
    private View headerView;
    private CustomAdapter<ProductItem> expressAdapter;
    private List<ProductItem> expressList;
    private CustomAdapter<ProductItem> selfAdapter;
    private ExpandableHeightGridView selfSaleGridView;
    private ExpandableHeightGridView expressSaleGridView;
    private ProductRecommendAdapter mAdapter;
    /**
     * Sections shown by mAdapter: entries from recommendViews, then secKillProducts, then
     * popularProducts, appended in that order.
     */
    private ArrayList<ProductRecommend> productRecommendList;
    private ProductActionManager productActionManager;

    public ProductRecommendFragment() {
        // LazyFragment receives the layout id, which holds the recycler view.
        super(R.layout.fragment_shopping_list);
    }

    @Override
    protected void init() {
        // The lists and recommend objects are created before the views are set up because the zone
        // adapters are built over selfList and expressList. initSelfTagsGridView needs the
        // headerView created by initRecycleView.
        super.init();
        expressRecommend = new ProductRecommend();
        selfRecommend = new ProductRecommend();
        banners = new ArrayList<ProductRecommend>();
        productRecommendList = new ArrayList<ProductRecommend>();
        expressList = new ArrayList<ProductItem>();
        selfList = new ArrayList<ProductItem>();
        // Handles the buy action from the list; it gets the log tag, the activity and this
        // fragment.
        productActionManager = new ProductActionManager(LOG_TAG, mActivity, this);
        initRecycleView();
        initSelfTagsGridView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts banner turning when the fragment becomes visible again; this does nothing
        // before the first load.
        startTurningSlideShowView();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopTurningSlideShowView();
    }

    @Override
    public void onDestroy() {
        // Cancels the requests loadData started under LOG_TAG before the fragment is torn down, so
        // their callbacks do not touch destroyed views.
        OkHttpUtils.getInstance().cancelTag(LOG_TAG);
        super.onDestroy();
    }

    @Override
    protected void lazyLoad() {
        // The first load shows the loading view; loadData's onFinish hides it again.
        showLoadingView();
        loadData(true);
    }

    /**
     * init : 适配RecycleView
     */
    private void initRecycleView() {
        productRecommendList = new ArrayList<ProductRecommend>();
        // The column count of the grid comes from an integer resource, so it can differ per
        // configuration.
        int spanCount = getResources().getInteger(R.integer.product_spanCount);
        mAdapter = new ProductRecommendAdapter(mActivity, mImageLoader);
        mAdapter.setOnClickEventListener(new ProductRecommendAdapter.OnClickEventListener() {
            @Override
            public void onClickProduct(long productId) {
                IntentBuilder.startProductDetailActivity(mActivity, productId);
            }

            @Override
            public void onClickMore(int id, String title) {
                // Only a positive section id opens the recommendation list; other ids are ignored.
                if (id > 0) {
                    IntentBuilder.startProductRecommendActivity(mActivity, id, title);
                }
            }

            @Override
            public void onClickActionBuy(ProductItem productItem) {
                // Buying requires a logged-in user. A product whose id is not positive shows an
                // error toast instead of requesting SKU details.
                if (checkLogined()) {
                    if (productItem.id > 0) {
                        productActionManager.getProductSkuDetail(productItem);
                    } else {
                        showToast(R.string.product_info_error);
                    }
                }
            }
        });
        // Pull-to-refresh reloads everything; onFinish in loadData calls onRefreshComplete to end
        // the spinner.
        mRecyclerView.setRefreshListener(new CustomRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        // Refresh is only allowed by pulling from the top.
        mRecyclerView.setMode(CustomRecyclerView.Mode.PULL_FROM_START);
        headerView = View.inflate(mActivity, R.layout.product_recommend_header, null);
        // The header is added before the decoration and the adapter are attached to the recycler
        // view.
        mAdapter.addHeaderView(headerView);

        // Spacing comes from a dimension resource. getTypeName keys each position by its item's id
        // as a string, and title positions are read from the adapter's titlePosMap.
        TitleGridDecoration titleGridDecoration = new TitleGridDecoration(getResources().getDimensionPixelSize(R.dimen.product_grid_decoration), true) {

            @Override
            public String getTypeName(int position) {
                return String.valueOf(mAdapter.getItem(position).id);
            }
        };
        titleGridDecoration.setTitlePosMap(mAdapter.titlePosMap);

        mRecyclerView.addItemDecoration(titleGridDecoration);

        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, spanCount));
        mRecyclerView.setAdapter(mAdapter);
        // Sets the text shown when the list has nothing to display.
        ViewUtils.setRecyclerViewErrorText(mRecyclerView, getString(R.string.no_recommend));
    }

    /**
     * 刷新界面，或更新数据.
     *
     * @param recommendArrayList
     */
    private void notifyDataSetChanged(final ArrayList<ProductRecommend> recommendArrayList) {
        // A null list is ignored. runOnUiThread makes the adapter update happen on the UI thread,
        // whatever thread calls this.
        if (recommendArrayList != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.doDataSet(recommendArrayList);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected void onReload() {
        super.onReload();
        // Called when the user retries from the error view; it repeats the first-load path with
        // the loading view.
        showLoadingView();
        loadData(true);
    }

    /**
     * init : 初始化应季特卖
     */
    private void initSelfTagsGridView() {

        // Both zone grids live inside headerView. Each item shows name, category and logo, and
        // tapping it opens that product's detail.
        selfSaleGridView = (ExpandableHeightGridView) headerView.findViewById(R.id.saleSelfView);
        selfAdapter = new CustomAdapter<ProductItem>(mActivity, R.layout.recommend_tags_item, selfList) {
            @Override
            public void convert(ViewHolder holder, int i, final ProductItem productItem) {
                holder.setText(R.id.tv_name, productItem.productName);
                holder.setText(R.id.tv_type, productItem.productCategoryName);
                mImageLoader.loadImage(productItem.logo, holder.getImageView(R.id.image));
                holder.getView(R.id.item_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentBuilder.startProductDetailActivity(mActivity, productItem.id);
                    }
                });
            }
        };
        selfSaleGridView.setAdapter(selfAdapter);

        expressSaleGridView = (ExpandableHeightGridView) headerView.findViewById(R.id.saleExpressView);
        expressAdapter = new CustomAdapter<ProductItem>(mActivity, R.layout.recommend_tags_item, expressList) {
            @Override
            public void convert(ViewHolder holder, int i, final ProductItem productItem) {
                holder.setText(R.id.tv_name, productItem.productName);
                holder.setText(R.id.tv_type, productItem.productCategoryName);
                mImageLoader.loadImage(productItem.logo, holder.getImageView(R.id.image));
                holder.getView(R.id.item_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentBuilder.startProductDetailActivity(mActivity, productItem.id);
                    }
                });

            }
        };
        expressSaleGridView.setAdapter(expressAdapter);

        // init : 应季特卖 view
        selfHead = headerView.findViewById(R.id.self_container);
        // Tapping a zone header opens its full recommendation list, but only when the recommend is
        // non-null and has a positive id.
        selfHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selfRecommend != null && selfRecommend.id > 0) {
                    IntentBuilder.startProductRecommendActivity(mActivity, selfRecommend.id, selfRecommend.name);
                }
            }
        });
        expressHead = headerView.findViewById(R.id.express_container);
        expressHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expressRecommend != null && expressRecommend.id > 0) {
                    IntentBuilder.startProductRecommendActivity(mActivity, expressRecommend.id, expressRecommend.name);
                }
            }
        });
    }

    /**
     * update : 更新 应季特卖 或 快递np 数据，并通知界面刷新
     */
    private void updateZone() {
        // A zone is shown only when its list is non-empty, and its title comes from the
        // recommend's name. Example: a response with one shipment entry fills selfList and leaves
        // expressList empty, so the self zone shows and the express zone is hidden.
        if (selfAdapter != null && !EmptyUtils.isEmptyList(selfList)) {
            TextView title = (TextView) headerView.findViewById(R.id.tv_self);
            title.setText(selfRecommend.name);
            selfAdapter.notifyDataSetChanged();
            selfHead.setVisibility(View.VISIBLE);
            selfSaleGridView.setVisibility(View.VISIBLE);
        } else {
            selfHead.setVisibility(View.GONE);
            selfSaleGridView.setVisibility(View.GONE);
        }
        if (expressAdapter != null && !EmptyUtils.isEmptyList(expressList)) {
            TextView title = (TextView) headerView.findViewById(R.id.tv_express);
            title.setText(expressRecommend.name);
            expressAdapter.notifyDataSetChanged();
            expressHead.setVisibility(View.VISIBLE);
            expressSaleGridView.setVisibility(View.VISIBLE);
        } else {
            expressHead.setVisibility(View.GONE);
            expressSaleGridView.setVisibility(View.GONE);
        }
    }

    /**
     * 拉取数据，对应doDataSet.
     */
    private void loadData(boolean isPullToRefresh) {
        CustomHttpClient.recommendList(LOG_TAG, new SimpleCallback() {
            @Override
            public void onSuccess(JSONObject response) {

                JSONArray bannerJsonArray = response.optJSONArray("banners");
                // Cleared before parsing, so a response without banners leaves the list empty
                // rather than stale.
                banners.clear();
                if (bannerJsonArray != null && bannerJsonArray.length() > 0) {
                    for (int i = 0; i < bannerJsonArray.length(); i++) {
                        JSONObject bannerJsonObj = bannerJsonArray.optJSONObject(i);
                        ProductRecommend productRecommend = new ProductRecommend();
                        productRecommend.decoding(bannerJsonObj);
                        banners.add(productRecommend);
                    }
                }

                //decoding response
                JSONArray shipmentTypeJsonArray = response.optJSONArray("shipmentTypeProducts");
                // Both zone lists are cleared up front; a zone whose entry is missing then ends up
                // empty and hidden by updateZone.
                selfList.clear();
                expressList.clear();
                if (shipmentTypeJsonArray != null && shipmentTypeJsonArray.length() > 0) {
                    for (int i = 0; i < shipmentTypeJsonArray.length(); i++) {
                        JSONObject shipmentTypeJsonObj = shipmentTypeJsonArray.optJSONObject(i);
                        ProductRecommend productRecommend = new ProductRecommend();
                        productRecommend.decoding(shipmentTypeJsonObj);
                        // Only the first two entries are used: index 0 feeds the self zone and
                        // index 1 the express zone, and later entries are dropped.
                        if (i == 0) {
                            selfRecommend = productRecommend;
                            // Copies at most four products; for example, six products give four
                            // items and three give three.
                            for (int j = 0; j < selfRecommend.productListViews.size() && j < 4; j++) {
                                ProductItem p = selfRecommend.productListViews.get(j);
                                selfList.add(p);
                            }
                        } else if (i == 1) {
                            expressRecommend = productRecommend;
                            for (int j = 0; j < expressRecommend.productListViews.size() && j < 4; j++) {
                                ProductItem p = expressRecommend.productListViews.get(j);
                                expressList.add(p);
                            }
                        }
                    }
                }

                // Cleared once, then the three arrays below are appended in sequence, so section
                // order follows that sequence.
                productRecommendList.clear();
                JSONArray activityJsonArray = response.optJSONArray("recommendViews");
                if (activityJsonArray != null && activityJsonArray.length() > 0) {
                    for (int i = 0; i < activityJsonArray.length(); i++) {
                        JSONObject activityJsonObj = activityJsonArray.optJSONObject(i);
                        ProductRecommend productRecommend = new ProductRecommend();
                        productRecommend.decoding(activityJsonObj);
                        productRecommendList.add(productRecommend);
                    }
                }
                activityJsonArray = response.optJSONArray("secKillProducts");
                if (activityJsonArray != null && activityJsonArray.length() > 0) {
                    for (int i = 0; i < activityJsonArray.length(); i++) {
                        JSONObject activityJsonObj = activityJsonArray.optJSONObject(i);
                        ProductRecommend productRecommend = new ProductRecommend();
                        productRecommend.decoding(activityJsonObj);
                        productRecommendList.add(productRecommend);
                    }
                }
                activityJsonArray = response.optJSONArray("popularProducts");
                if (activityJsonArray != null && activityJsonArray.length() > 0) {
                    for (int i = 0; i < activityJsonArray.length(); i++) {
                        JSONObject hotObj = activityJsonArray.optJSONObject(i);
                        ProductRecommend productRecommend = new ProductRecommend();
                        productRecommend.decoding(hotObj);
                        // Popular products are flagged isHot, which is the only thing that marks
                        // them apart from the other sections.
                        productRecommend.isHot = true;
                        productRecommendList.add(productRecommend);
                    }
                }
                // The slideshow and zones update header views directly, while the main list update
                // is posted to the UI thread.
                updateSlideView();
                updateZone();
                notifyDataSetChanged(productRecommendList);
            }

            @Override
            public void onFail(String errorCode) {
                // On failure the error code is logged and the error view replaces the content; the
                // lists keep their last values.
                MyLog.i(LOG_TAG, "------------------------: " + errorCode);
                showErrorView();
            }

            @Override
            public void onFinish() {
                // Ends both the loading view and the pull-to-refresh spinner started by lazyLoad,
                // onReload or onRefresh.
                hideLoadingView();
                mRecyclerView.onRefreshComplete();
            }
        });
    }

    /**
     * 开始轮播图切换
     */
    private void startTurningSlideShowView() {

        /* 开始轮播 */
        if (mSlideShowView != null && !mSlideShowView.isTurning()) {
            // Starts turning with 5000 as the interval, only if the view exists and is not already
            // turning.
            mSlideShowView.startTurning(5000);
        }
    }

    /**
     * 结束轮播图切换
     */
    private void stopTurningSlideShowView() {

        /* 停止轮播 */
        if (mSlideShowView != null && mSlideShowView.isTurning()) {
            // Stops only a slideshow that is turning.
            mSlideShowView.stopTurning();
        }
    }

    /**
     * 更新轮播图.
     */
    private void updateSlideView() {
        // The slideshow is found in the header on the first update and reused afterwards.
        if (mSlideShowView == null) {
            mSlideShowView = (SlideShowView) headerView.findViewById(R.id.slide_view);
        }
        // Turning stops while the adapter is replaced and restarts at the end of this method.
        stopTurningSlideShowView();
        ViewGroup.LayoutParams params = mSlideShowView.getLayoutParams();
        // The banner height is half the screen width; for example, a 1080 px wide screen gives 540
        // px.
        params.height = (int) (ScreenUtils.getScreenWidth(mActivity) * 0.5);
        mSlideShowView.setLayoutParams(params);
        ArrayList<ProductRecommend> bannersList = new ArrayList<>();
        for (ProductRecommend banner: banners) {
            // Banners without pictures are dropped, so the pager and the loop rule below count
            // only displayable banners.
            if (!EmptyUtils.isEmptyList(banner.pictures)) {
                bannersList.add(banner);
            }
        }
        AbstractPagerAdapter<ProductRecommend> slideAdapter = new AbstractPagerAdapter<ProductRecommend>(mActivity, R.layout.common_slideshow_item, bannersList) {
            @Override
            public void convert(View convertView, int postion, final ProductRecommend item) {
                final View progress = convertView.findViewById(R.id.image_progress);
                ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
                if (!EmptyUtils.isEmptyList(item.pictures)) {
                    // Uses the second picture when there is more than one and the first otherwise;
                    // with three pictures, index 1 is loaded.
                    mImageLoader.loadImage(item.pictures.size() > 1 ? item.pictures.get(1) : item.pictures.get(0), imageView, new CustomImageLoadingListener(progress, true));
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A PRODUCT banner with several products opens them as a list, and
                            // with exactly one it opens that product's detail. Any other banner
                            // opens a web view built from its detail HTML and ad.
                            if (item.targetType.equals("PRODUCT") && !EmptyUtils.isEmptyList(item.productListViews)) {
                                if (item.productListViews.size() > 1) {
                                    IntentBuilder.startProductRecommendActivity(mActivity, item.productListViews, item.name);
                                } else {
                                    IntentBuilder.startProductDetailActivity(mActivity, item.productListViews.get(0).id);
                                }
                            } else {
                                IntentBuilder.startWebViewActivity(mContext, item.name, null, StringUtils.getImageMatchHtml(item.detail), item.ad);
                            }
                        }
                    });
                }

            }
        };

        // Looping is turned off only for exactly one banner; zero or two or more keep it on.
        mSlideShowView.setCanLoop(bannersList.size() != 1);
        mSlideShowView.setCanTurn(true);
        // Page dots use the normal and focused indicator drawables with 10 dp spacing and are
        // aligned to the right.
        mSlideShowView.setAdapter(slideAdapter).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused}, getDimensionPixelSize(R.dimen.dp_10)).setPageIndicatorAlign(SlideShowView.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        /* 开始轮播 */
        startTurningSlideShowView();
    }
}

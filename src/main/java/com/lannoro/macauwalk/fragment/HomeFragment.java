/*
 * Shows the home screen: a toolbar with search, scan and message buttons over a pull-to-refresh
 * grid of trip templates, whose header holds a banner slideshow, a grid of category buttons and a
 * strip of recommendations. init wires the toolbar and the list, then autoRefresh chooses between
 * the network and the disk cache. Both paths end in processingIndexData, which fills the header
 * parts and replaces the trip list. Network responses are stored under the "Home" cache key and
 * read back on later offline or non-updating starts. The slideshow's auto-turning stops on pause
 * and restarts on resume and whenever new banners are applied.
 */
package com.lannoro.macauwalk.fragment;

import android.Manifest;
import android.graphics.Rect;
import android.support.annotation.IdRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.lib.imageloader.ImageBuilder;
import com.lannoro.lib.imageloader.ImageLoader;
import com.lannoro.lib.util.NetworkUtils;
import com.lannoro.lib.util.PermissionUtils;
import com.lannoro.lib.util.ScreenUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.CaptureActivity;
import com.lannoro.macauwalk.activity.MessageListActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.JSONObjectCallback;
import com.lannoro.macauwalk.api.SimpleCallback;
import com.lannoro.macauwalk.cache.DiskCacheHelper;
import com.lannoro.macauwalk.cache.RxSubscriber;
import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.fragment.lib.CustomFragment;
import com.lannoro.macauwalk.imageloader.CustomImageLoadingListener;
import com.lannoro.macauwalk.log.MyLog;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.model.HomePageBanner;
import com.lannoro.macauwalk.model.IconButtonBean;
import com.lannoro.macauwalk.model.Referral;
import com.lannoro.macauwalk.model.Trip;
import com.lannoro.macauwalk.util.BarUtils;
import com.lannoro.macauwalk.util.StringUtils;
import com.lannoro.view.adapter.CustomAdapter;
import com.lannoro.view.adapter.ViewHolder;
import com.lannoro.view.custom.GalleryScrollView;
import com.lannoro.view.recyclerview.CustomRecyclerView;
import com.lannoro.view.recyclerview.adapter.CustomRecyclerAdapter;
import com.lannoro.view.recyclerview.adapter.CustomWrapRecyclerAdapter;
import com.lannoro.view.recyclerview.adapter.RecyclerViewHolder;
import com.lannoro.view.recyclerview.decoration.GridSpacingItemDecoration;
import com.lannoro.view.slide.AbstractPagerAdapter;
import com.lannoro.view.slide.SlideShowView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

public class HomeFragment extends CustomFragment {
    @Bind(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;

    @Bind(R.id.tv_search)
    TextView mSearchTextView;

    @Bind(R.id.btn_qrcode)
    View mQrcodeBtn;

    @Bind(R.id.btn_message)
    View mMessageBtn;

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Bind(R.id.status_view)
    View statusView;

    //列表
    private ArrayList<Trip> tripTemplatesList;
    /**
     * Wraps tripTemplatesList with the inflated header as an extra first row, which is why the
     * spacing decoration subtracts one from adapter positions.
     */
    private CustomWrapRecyclerAdapter<Trip> mAdapter;

    /**
     * Inflated with no parent in initRecyclerView, so its views are not found by a lookup on the
     * fragment's own layout.
     */
    private View mRecyclerHeader;
    /**
     * Looked up lazily from the header on first use and kept, like mSlideShowView below.
     */
    private GalleryScrollView mScrollView;
    private SlideShowView mSlideShowView;
    /**
     * Built once from the global button map and reused if the button grid is set up again.
     */
    private List<IconButtonBean> homeHeaderBtnBeenList;

    public HomeFragment() {
        super(R.layout.fragment_home, ActivityOptions.build().supportButterKnife(true));
    }

    private void initToolBar() {
        // An empty title leaves the toolbar showing only its child views.
        mToolbar.setTitle("");
        mSearchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentBuilder.startSearchRecordActivity(mActivity, false);
            }
        });
        mQrcodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanQRCode();
            }
        });
        mMessageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message list opens only when checkLogined returns true.
                if (checkLogined()) {
                    IntentBuilder.startActivity(mActivity, MessageListActivity.class);
                }
            }
        });
        BarUtils.initStatusHeight(statusView, mActivity);
    }

    @Override
    protected View findViewById(@IdRes int id) {
        View parentView = mRecyclerHeader.findViewById(id);
        if (parentView == null) {
            return super.findViewById(id);
        }
        return parentView;
    }

    @Override
    public void onPause() {
        // Stopping before super.onPause halts the timed page turns while the fragment is not
        // visible; the null check in the helper covers a pause before any banners arrived.
        stopTurningSlideShowView();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Restarts turning only if a slideshow exists and is not already turning.
        startTurningSlideShowView();
        super.onResume();
    }

    @Override
    protected void init() {
        // Order matters: the toolbar and the list must exist before autoRefresh, because the load
        // callbacks write into mAdapter and the header views.
        super.init();
        initToolBar();
        initRecyclerView();
        autoRefresh();
    }

    private void initRecyclerView() {
        tripTemplatesList = new ArrayList<>();
        // A pull always asks for fresh data; loadData itself falls back to the cache when there is
        // no connection.
        mRecyclerView.setRefreshListener(new CustomRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        mRecyclerHeader = LayoutInflater.from(mActivity).inflate(R.layout.home_header, null, false);

        // spanCount comes from a resource, so phones and tablets can get different column counts,
        // and every size below is derived from it.
        final int spanCount = getResources().getInteger(R.integer.trip_spanCount);
        final int space = getResources().getDimensionPixelSize(R.dimen.dp_6);
        mAdapter = new CustomWrapRecyclerAdapter<Trip>(mActivity, R.layout.templates_list_item, tripTemplatesList) {
            // Image height is the column width times 0.58; for example a 1080 px screen with 2
            // columns gives 540 * 0.58 = 313 px.
            int imageHeight = (int) ((ScreenUtils.getScreenWidth(mActivity) / spanCount) * 0.58);

            @Override
            public void convert(RecyclerViewHolder holder, int position, Trip item) {
                ImageView imageView = holder.getView(R.id.image);
                // Setting the height before loading keeps every cell the same height whatever the
                // image size, with the placeholder shown until it loads.
                imageView.getLayoutParams().height = imageHeight;
                mImageLoader.loadImage(item.getDarkLogo(), imageView, ImageBuilder.create()
                        .placeHolder(R.drawable.ic_default_cover).errorRes(R.drawable.ic_default_cover));
                // With more than one column the title and day texts get the tablet pixel sizes on
                // every bind; a single column keeps the sizes from the item layout.
                if (spanCount != 1) {
                    TextView title = holder.getView(R.id.tv_title);
                    TextView days = holder.getView(R.id.tv_days);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimensionPixelSize(R.dimen.templates_title_tablet));
                    days.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimensionPixelSize(R.dimen.templates_days_tablet));
                }
                holder.setText(R.id.tv_title, item.title);
                // The days line is formatted from both the trip's day count and its item count.
                holder.setText(R.id.tv_days, mActivity.getString(R.string.trip_template_days, item.days, item.itemCount));
            }
        };
        mAdapter.setOnItemClickListener(new CustomRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewHolder recyclerViewHolder, int position) {
                // getItem may return null, so a click that resolves to no trip does nothing.
                Trip trip = mAdapter.getItem(position);
                if (trip != null) {
                    IntentBuilder.startTripTemplateDetailActivity(mActivity, trip.syncId);
                }
            }
        });
        // The same grid manager is given to both the adapter and the recycler view.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, spanCount);
        mAdapter.addHeaderView(mRecyclerHeader);
        mAdapter.setLayoutManager(gridLayoutManager);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setMode(CustomRecyclerView.Mode.PULL_FROM_START);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, space) {

            @Override
            public int getValidPosition(RecyclerView parent, View view) {
                return parent.getChildAdapterPosition(view) - 1;
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // The header (position 0) gets no offsets; every trip row gets the grid spacing.
                if (position != 0) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // In a single column the first trip has its top spacing removed so it sits
                    // directly under the header.
                    if (position == 1 && spanCount == 1) {
                        outRect.top = 0;
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void autoRefresh() {
        // Shows the refresh indicator at once; the decision below runs later through
        // delayedExecute.
        mRecyclerView.autoRefresh();
        delayedExecute(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                // When AppSetting says the index data should be updated the network is used;
                // otherwise the cached "Home" response is shown.
                if (AppSetting.getInstance().isUpdateIndexData()) {
                    loadData(true);
                } else {
                    loadCache();
                }
            }
        });
    }

    @Override
    protected void onReload() {
        // Reloading after an error always goes through loadData as a pull, so no network toast is
        // shown on failure.
        super.onReload();
        loadData(true);
    }

    /**
     * If the cache read fails or the cache is empty, the code falls back to the network when one
     * is connected and otherwise shows the error view.
     */
    private void loadCache() {
        MyLog.i(LOG_TAG, "loadCache ");
        DiskCacheHelper.getJSONObject(mActivity, "Home", new RxSubscriber<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                // A failed cache read is treated like an empty cache: error view offline, a
                // non-pull network load when connected.
                super.onError(e);
                if (!NetworkUtils.isNetworkConnect(mActivity)) {
                    showErrorView();
                } else {
                    loadData(false);
                }
            }

            @Override
            public void onValue(JSONObject jsonObject) {
                if (jsonObject != null) {
                    // Cached data is applied with isDiskCache true, and the refresh indicator is
                    // closed here because no network callback will do it.
                    processingIndexData(true, jsonObject);
                    onRefreshComplete();
                } else if (!NetworkUtils.isNetworkConnect(mActivity)) {
                    showErrorView();
                } else {
                    loadData(false);
                }
            }
        });
    }

    private void loadData(final boolean isPullToRefresh) {
        // Offline calls go to loadCache, and loadCache only calls back here when a connection is
        // reported, so the two do not alternate while offline.
        MyLog.i(LOG_TAG, "loadData ");
        if (!NetworkUtils.isNetworkConnect(mActivity)) {
            loadCache();
        } else {
            CustomHttpClient.getIndexData(LOG_TAG, new SimpleCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    // Stores the current time in milliseconds in AppSetting before the data is
                    // applied.
                    AppSetting.getInstance().oldIndexTime(new Date().getTime());

                    processingIndexData(false, response);

                    // The full response is cached only after processing, so the next cached start
                    // shows exactly what was last applied.
                    DiskCacheHelper.putJSONObject(mActivity, "Home", response);
                }

                @Override
                public void onFail(String message) {
                    // A failed pull shows only the error view; an automatic load also shows a
                    // network-error toast.
                    if (!isPullToRefresh) {
                        showToast(R.string.message_network_error);
                    }
                    showErrorView();
                }

                @Override
                public void onFinish() {
                    // Runs after success or failure, so the refresh indicator always closes on the
                    // network path.
                    onRefreshComplete();
                }
            });
        }
    }

    /**
     * Synchronized on the fragment so two responses, for example cache and network, are not
     * applied at the same time. Cached data with no banners and no referrals is ignored entirely,
     * leaving whatever is shown in place, while network data is always applied even when empty.
     */
    private synchronized void processingIndexData(boolean isDiskCache, JSONObject response) {
        ArrayList<HomePageBanner> banners = HomePageBanner.decoding(response.optJSONArray("banners"));
        ArrayList<Referral> referrals = Referral.decoding(response.optJSONArray("referrals"));

        if (!isDiskCache || (!banners.isEmpty() || !referrals.isEmpty())) {
            updateResourceLayout();
            updateSlideView(banners);
            updateGalleryView(referrals);
            // The true flag keeps processingTripData from saving the trip array under
            // "Home-Trips"; the whole response is cached by loadData instead.
            processingTripData(response.optJSONArray("tripTemplates"), true);
        }
    }

    //初始化顶部按钮
    private void updateResourceLayout() {
        GridView resourceLayout = (GridView) findViewById(R.id.resource_layout);
        // The button grid is set up once; an existing adapter means later data refreshes leave it
        // untouched.
        if (resourceLayout.getAdapter() == null) {
            //消费掉 MOVE 事件，GridView 自身不滚动
            resourceLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Only ACTION_MOVE returns true; other events return false, so taps still
                    // reach the buttons.
                    return (MotionEvent.ACTION_MOVE == event.getAction()) == true;
                }
            });
            // The grid, the trip title and its margin stay hidden until the first successful data
            // arrives, then are shown together.
            if (resourceLayout.getVisibility() != View.VISIBLE) {
                if (null == homeHeaderBtnBeenList) {
                    homeHeaderBtnBeenList = new ArrayList<>();
                    HashMap<String, Integer> map = GlobalConsts.HoweView.HOWE_VIEW_MAP;
                    // One button per map entry, with the key as title and the value as image
                    // resource, in the map's iteration order.
                    for (Map.Entry<String, Integer> entry : map.entrySet()) {
                        homeHeaderBtnBeenList.add(new IconButtonBean(entry.getKey(), entry.getValue()));
                    }
                }
                resourceLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_trip).setVisibility(View.VISIBLE);
                findViewById(R.id.trip_margin).setVisibility(View.VISIBLE);

                CustomAdapter<IconButtonBean> customAdapter = new CustomAdapter<IconButtonBean>(mActivity, R.layout.home_header_buttom, homeHeaderBtnBeenList) {
                    @Override
                    public void convert(ViewHolder holder, final int position, IconButtonBean headerBtnBean) {
                        holder.setText(R.id.tv_title, headerBtnBean.title);
                        ImageLoader.loadImage(mContext, headerBtnBean.imageRes, holder.getImageView(R.id.iv_icon));

                        holder.getView(R.id.btn_menu).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Positions 0 to 3 each open a fixed destination, so the buttons'
                                // order in the list decides which screen each opens; any other
                                // position does nothing.
                                switch (position) {
                                    case 0:        //景点
                                        IntentBuilder.startRecommendResourceListActivity(mActivity, "ATTR");
                                        break;
                                    case 1:        //美食
                                        IntentBuilder.startRecommendResourceListActivity(mActivity, "REST");
                                        break;
                                    case 2:        //住宿
                                        IntentBuilder.startRecommendResourceListActivity(mActivity, "HOTEL");
                                        break;
                                    case 3:        //须知
                                        IntentBuilder.startGuideKnowActivity(mActivity);
                                        break;
                                }
                            }
                        });
                    }
                };
                resourceLayout.setAdapter(customAdapter);
            }
        }
    }

    private void updateSlideView(ArrayList<HomePageBanner> banners) {
        if (mSlideShowView == null) {
            mSlideShowView = (SlideShowView) mRecyclerHeader.findViewById(R.id.slide_view);
        }
        // With no banners the slideshow is collapsed to zero height rather than hidden.
        if (banners == null || banners.isEmpty()) {
            ViewGroup.LayoutParams layoutParams = mSlideShowView.getLayoutParams();
            layoutParams.height = 0;
            mSlideShowView.setLayoutParams(layoutParams);
        } else {
            // Turning is stopped before the adapter is replaced and restarted at the end, so the
            // old pages are not turned during the rebuild.
            stopTurningSlideShowView();
            ViewGroup.LayoutParams layoutParams = mSlideShowView.getLayoutParams();
            // The slideshow is half the screen width tall; for a 1080 px screen that is 540 px.
            layoutParams.height = (int) (ScreenUtils.getScreenWidth(mActivity) * 0.5);
            mSlideShowView.setLayoutParams(layoutParams);
            AbstractPagerAdapter<HomePageBanner> slideAdapter = new AbstractPagerAdapter<HomePageBanner>(mActivity,
                    R.layout.common_slideshow_item, banners) {

                @Override
                public void convert(View convertView, int postion, final HomePageBanner item) {

                    View progress = convertView.findViewById(R.id.image_progress);
                    ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
                    mImageLoader.loadImage(item.image, imageView,
                            new CustomImageLoadingListener(progress, true));
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A banner with no target type is ignored, and so is one with no
                            // target location unless its type is APP_PAGE, the only type that does
                            // not read the location.
                            if (TextUtils.isEmpty(item.targetType) ||
                                    (TextUtils.isEmpty(item.targetLocation) &&
                                            !item.targetType.equals("APP_PAGE"))) {
                                return;
                            }
                            switch (item.targetType) {
                                case "ATTR":
                                case "HOTEL":
                                case "REST":
                                    // For these types the location must be a number, since
                                    // Long.valueOf throws NumberFormatException on anything else.
                                    IntentBuilder.startResourceDetailActivity(mActivity,
                                            Long.valueOf(item.targetLocation), item.targetType, item.operationTime);
                                    break;
                                case "PRODUCT":
                                    IntentBuilder.startProductDetailActivity(mActivity, Long.valueOf(item.targetLocation));
                                    break;
                                case "ARTICLE":
                                    // Articles are fetched first, by the location used as an
                                    // alias, and shown as HTML.
                                    getArticleDetail(item.name, item.targetLocation);
                                    break;
                                case "REFERRAL":
                                    // Referrals open by alias with an id of 0.
                                    IntentBuilder.startReferralDetailActivity(mActivity, 0L, item.targetLocation, item.name);
                                    break;
                                case "TRIP_TEMPLATE":
                                    IntentBuilder.startTripTemplateDetailActivity(mActivity, Long.valueOf(item.targetLocation));
                                    break;
                                case "WEBSITE":
                                    IntentBuilder.startWebViewActivity(mActivity, item.name, item.targetLocation, null);
                                    break;
                                case "OVERVIEW":
                                    // OVERVIEW locations are parsed as an int section for the
                                    // guide screen.
                                    IntentBuilder.startGuideKnowActivity(mActivity, Integer.valueOf(item.targetLocation));
                                    break;
                                case "APP_PAGE":
                                    // An APP_PAGE target opens another app's activity only when
                                    // the source and both its package and class names are present.
                                    if (item.targetSource != null && !TextUtils.isEmpty(item.targetSource.getClassName()) &&
                                            !TextUtils.isEmpty(item.targetSource.getPackageName())) {
                                        IntentBuilder.intentOthersActivity(mContext, item.targetSource.getPackageName(),
                                                item.targetSource.getClassName(), item.targetSource.getActivityFlag());
                                    }
                                    break;
                            }
                        }
                    });
                }
            };
            // A single banner does not loop; any other count does.
            mSlideShowView.setCanLoop(banners.size() != 1);
            mSlideShowView.setCanTurn(true);
            mSlideShowView.setAdapter(slideAdapter)
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused},
                            getResources().getDimensionPixelOffset(R.dimen.dp_10))
                    .setPageIndicatorAlign(SlideShowView.PageIndicatorAlign.ALIGN_PARENT_RIGHT);

            startTurningSlideShowView();
        }
    }

    private void startTurningSlideShowView() {
        // Both helpers check the current state first, so calling them repeatedly or before a
        // slideshow exists is harmless.
        if (mSlideShowView != null && !mSlideShowView.isTurning()) {
            mSlideShowView.startTurning(5000L);
        }
    }

    private void stopTurningSlideShowView() {
        if (mSlideShowView != null && mSlideShowView.isTurning()) {
            mSlideShowView.stopTurning();
        }
    }

    private void getArticleDetail(final String title, String alias) {
        CustomHttpClient.getArticleDetail(LOG_TAG, alias, new JSONObjectCallback(this) {
            @Override
            public void onError(Throwable e) {
                showToast(R.string.message_network_error);
            }

            @Override
            public void onResponse(JSONObject response) {
                // Needs success true and a detail object; otherwise a no-result toast is shown.
                boolean isSuccess = response.optBoolean("success", false);
                JSONObject jsonObject = response.optJSONObject("detail");
                if (!isSuccess || jsonObject == null) {
                    showToast(R.string.message_no_result);
                    return;
                }
                String content = jsonObject.optString("content");
                // Empty content ends the click silently, with no toast.
                if (!TextUtils.isEmpty(content)) {
                    IntentBuilder.startWebViewActivity(mActivity, title, null, StringUtils.getHtmlData(content));
                }
            }
        });
    }

    private void updateGalleryView(final ArrayList<Referral> referrals) {
        final View textview = mRecyclerHeader.findViewById(R.id.recommendation_textview);
        final View margin = mRecyclerHeader.findViewById(R.id.recommendation_margin);
        if (mScrollView == null) {
            mScrollView = (GalleryScrollView) mRecyclerHeader.findViewById(R.id.scrollView);
        }
        // No referrals hides the heading, its margin and the strip, and drops the old adapter and
        // views.
        if (referrals == null || referrals.isEmpty()) {
            textview.setVisibility(View.GONE);
            margin.setVisibility(View.GONE);
            mScrollView.setAdapter(null);
            mScrollView.removeAllViews();
            mScrollView.setVisibility(View.GONE);
        } else {
            textview.setVisibility(View.VISIBLE);
            margin.setVisibility(View.VISIBLE);
            // Old views are removed before the new adapter is set, so repeated refreshes do not
            // stack items.
            mScrollView.removeAllViews();
            mScrollView.setVisibility(View.VISIBLE);

            final int padding = getResources().getDimensionPixelSize(R.dimen.dp_8);
            // Right padding is added only with more than three items, when the strip scrolls.
            mScrollView.setPadding(0, 0, (referrals.size() > 3 ? padding : 0), 0);
            final CustomAdapter<Referral> galleryAdapter = new CustomAdapter<Referral>(mActivity, R.layout.home_recommend_item, referrals) {
                int imageWidth = ScreenUtils.getScreenWidth(mContext);

                @Override
                public void convert(ViewHolder holder, int position, Referral item) {
                    holder.setText(R.id.tv_title, item.title);
                    View image = holder.getView(R.id.image);
                    // Image widths fill the screen for up to three items; for example with a 1080
                    // px screen and 24 px padding: 1 item gives 1032, 2 give (1080 - 72) / 2 =
                    // 504, 3 give (1080 - 96) / 3 = 328, and three are also made square. With more
                    // items the layout's own width is kept.
                    switch (referrals.size()) {
                        case 1:
                            image.getLayoutParams().width = imageWidth - padding * 2;
                            break;
                        case 2:
                            image.getLayoutParams().width = (imageWidth - padding * 3) / 2;
                            break;
                        case 3:
                            image.getLayoutParams().width = (imageWidth - padding * 4) / 3;
                            image.getLayoutParams().height = image.getLayoutParams().width;
                            break;
                    }
                    mImageLoader.loadImage(item.getThumbnail(), holder.getImageView(R.id.image));
                }
            };
            mScrollView.setAdapter(galleryAdapter);
            mScrollView.setOnItemClickListener(new GalleryScrollView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Clicks resolve the referral through the adapter and ignore a null item.
                    Referral data = galleryAdapter.getItem(position);
                    if (data != null) {
                        IntentBuilder.startReferralDetailActivity(mActivity, data.id, data.alias, data.title);
                    }
                }
            });
        }
    }

    private void processingTripData(JSONArray result, boolean isDiskCache) {
        // A missing trip array leaves the current list unchanged, while an empty array clears it.
        if (result != null) {
            ArrayList<Trip> list = Trip.decodingList(result);
            updateTripListData(list);

            // Only non-cache data is written to "Home-Trips".
            if (!isDiskCache) {
                DiskCacheHelper.putString(mActivity, "Home-Trips", result.toString());
            }
        }
    }

    private void updateTripListData(ArrayList<Trip> list) {
        // The adapter was built around this same list object, so the data is replaced in place and
        // notified; assigning a new list to the field would not reach the adapter.
        tripTemplatesList.clear();
        tripTemplatesList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    private void onRefreshComplete() {
        mRecyclerView.onRefreshComplete();
    }

    private void scanQRCode() {
        // The camera opens only when permission is already granted; otherwise the request made
        // with code 1004 is answered in onRequestPermissionsResult.
        if (PermissionUtils.checkSelfPermission(mActivity, 1004, Manifest.permission.CAMERA)) {
            IntentBuilder.startActivity(mActivity, CaptureActivity.class);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1004:
                // When every requested permission was granted, the scan is retried and now passes
                // the check; a denial does nothing.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    scanQRCode();
                }
                break;
        }
    }

}

/*
 * Shop home screen with a search box, a more-menu, a cart button and a tab pager of product
 * categories. init wires the toolbar clicks, creates the pager adapter on an empty title list and
 * requests the category list. A successful reply fills the pager: a synthetic recommend tab comes
 * first, then one list page per category, and the tab strip is attached last. Cart badge changes
 * arrive as EventBus events. Requests tagged LOG_TAG are cancelled in both onDestroyView and
 * onDestroy.
 */
package com.lannoro.macauwalk.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.adapter.TabAdapter;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.SimpleCallback;
import com.lannoro.macauwalk.dialog.ProductMenuDialog;
import com.lannoro.macauwalk.event.BadgeBarEvent;
import com.lannoro.macauwalk.fragment.lib.CustomFragment;
import com.lannoro.macauwalk.model.ProductTag;
import com.lannoro.macauwalk.ui.SkipAnimationViewPager;
import com.lannoro.macauwalk.util.BadgeUtils;
import com.lannoro.macauwalk.util.BarUtils;
import com.lannoro.macauwalk.util.EmptyUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 商城 主界面
 */
public class ProductFragment extends CustomFragment {

    @Bind(R.id.status_view)
    View statusView;
    @Bind(R.id.tabs)
    SmartTabLayout tabs;
    @Bind(R.id.pager)
    SkipAnimationViewPager pager;

    @Bind(R.id.tv_cart_badge)
    TextView mCartBadgeTextView;
    @Bind(R.id.tv_search)
    TextView mSearchTextView;
    @Bind(R.id.btn_more)
    View mDotMore;
    @Bind(R.id.btn_cart)
    View mBtnCart;

    /**
     * Receives one page per category in refreshViewPaper; it is created in initViewPaper, which
     * init runs before loadData.
     */
    private TabAdapter mTabAdapter;
    /**
     * The same list instance is handed to TabAdapter, so refreshViewPaper clears and refills it in
     * place rather than replacing it, and the adapter sees the new titles after
     * notifyDataSetChanged.
     */
    private List<String> titles;
    /**
     * Categories from the latest load; loadData clears it, and refreshViewPaper inserts a
     * synthetic recommend entry at index 0.
     */
    private List<ProductTag> productList;

    /**
     * Event bus support is turned on here so that onEventMainThread receives BadgeBarEvent posts.
     */
    public ProductFragment() {
        super(R.layout.fragment_shopping, ActivityOptions.build().supportEventBus(true));
    }

    /**
     * Pending requests are cancelled before teardown, and unbind runs after super so that the
     * bound fields are nulled last.
     */
    @Override
    public void onDestroyView() {
        OkHttpUtils.getInstance().cancelTag(LOG_TAG);
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * The null check on mCartBadgeTextView drops events that arrive after unbind has cleared the
     * field.
     */
    @Subscribe
    public void onEventMainThread(BadgeBarEvent event) {
        if (event == null || mCartBadgeTextView == null) return;
        mCartBadgeTextView.setVisibility(event.isShow ? View.VISIBLE : View.GONE);
        mCartBadgeTextView.setText(event.numb);
    }

    @Override
    protected void init() {
        // The order matters: initViewPaper creates mTabAdapter and titles, which refreshViewPaper
        // needs when loadData's success callback runs.
        super.init();
        showLoadingView();
        initToolBar();
        initViewPaper();
        loadData();

        BadgeUtils.getSharedPreferencesCartNum(true);
    }

    private void initToolBar() {
        mSearchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入搜索界面
                IntentBuilder.startSearchRecordActivity(mActivity, true);
            }
        });

        mDotMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductMenuDialog dialog = new ProductMenuDialog(mActivity)
                        .addItem(mActivity.getString(R.string.member_order), R.drawable.order_icon)
                        .addItem(mActivity.getString(R.string.member_collection), R.drawable.top_bookmarks);
                dialog.setOnItemSelectedListener(new ProductMenuDialog.OnItemSelectedListener() {
                    @Override
                    public void selected(int position) {
                        // Positions follow the order of the addItem calls: 0 is orders and 1 is
                        // collection; both are opened only when checkLogined returns true.
                        switch (position) {
                            case 0: //我的订单
                                if (checkLogined())
                                    IntentBuilder.startProductOrderActivity(mActivity);
                                break;
                            case 1: //我的收藏
                                if (checkLogined())
                                    IntentBuilder.startFavoriteListActivity(mActivity);
                                break;
                            default:
                                break;
                        }
                    }
                });
                dialog.show();
            }
        });

        mBtnCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //购物车
                if (checkLogined())
                    IntentBuilder.startProductCartActivity(mActivity);
            }
        });

        BarUtils.initStatusHeight(statusView, mActivity);
    }

    private void initViewPaper() {
        titles = new ArrayList<>();
        mTabAdapter = new TabAdapter(getFragmentManager(), mActivity, pager, titles);
        pager.setAdapter(mTabAdapter);
    }

    @Override
    protected void onReload() {
        loadData();
    }

    @Override
    public void onDestroy() {
        OkHttpUtils.getInstance().cancelTag(LOG_TAG);
        super.onDestroy();
    }

    /**
     * Does nothing until both lists exist. Example: a reply with 3 categories becomes 4 entries
     * after the recommend tag is prepended, giving 4 tabs, 4 titles and an offscreen limit of 4.
     */
    private void refreshViewPaper() {
        if (productList == null || titles == null) return;
        titles.clear();

        ProductTag defaultProduct = new ProductTag();
        defaultProduct.categoryName = getString(R.string.lable_recommend);
        // Inserting into productList itself means its size afterwards counts the recommend tab as
        // well.
        productList.add(0, defaultProduct);

        for (ProductTag productTag : productList) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.lannoro.macauwalk.product_category", productTag);
            // The comparison is by reference, so only the synthetic entry gets
            // ProductRecommendFragment; every server category gets ProductListFragment with its
            // tag in the bundle.
            if (productTag == defaultProduct) {
                mTabAdapter.addTab(ProductRecommendFragment.class, bundle);
            } else {
                mTabAdapter.addTab(ProductListFragment.class, bundle);
            }
            // A null categoryName is passed through makeStringNotNull so the title list never
            // holds null.
            titles.add(EmptyUtils.makeStringNotNull(productTag.categoryName));
        }

        mTabAdapter.notifyDataSetChanged();
        // Setting the limit to the full tab count keeps every page alive once it has been created.
        pager.setOffscreenPageLimit(productList.size());
        // The tab strip is attached only after the adapter has been populated, so it reads the
        // final page count and titles.
        tabs.setViewPager(pager);
    }

    /**
     * The existing list is reused and cleared. An error or a failure shows the error view, and
     * onFinish hides the loading view.
     */
    private void loadData() {
        showLoadingView();
        if (productList == null) {
            productList = new ArrayList<>();
        } else {
            productList.clear();
        }

        CustomHttpClient.productCategoryList(LOG_TAG, true, -1L, new SimpleCallback() {
            @Override
            public void onError(Throwable throwable) {
                showErrorView();
            }

            @Override
            public void onSuccess(JSONObject response) {
                // The categories are decoded from the reply's result array and appended to the
                // cleared list before the pager is rebuilt.
                productList.addAll(ProductTag.decoding(response.optJSONArray("result")));
                refreshViewPaper();
            }

            @Override
            public void onFail(String errorCode) {
                showErrorView();
            }

            @Override
            public void onFinish() {
                hideLoadingView();
            }
        });
    }
}

/*
 * Shows a paged list of product orders filtered by a status taken from the fragment arguments,
 * loading it over HTTP when the fragment is first lazily shown, on pull-to-refresh and on
 * load-more. mListModel keeps the pages and rows: each response goes through updateListData into
 * the model and then to the adapter, and onFinish sets the pull mode from what the model holds.
 * Order events either patch the model in place or, while the fragment is not user-visible, flag it
 * so onResume refreshes it. init must run first, since it builds mListModel and wires the bound
 * recycler view that every load uses.
 */
package com.lannoro.macauwalk.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import butterknife.Bind;

import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.adapter.ProductOrderAdapter;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.VerifyJSONObjectCallback;
import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.event.ProductOrderEvent;
import com.lannoro.macauwalk.fragment.lib.LazyFragment;
import com.lannoro.macauwalk.log.MyLog;
import com.lannoro.macauwalk.model.ProductOrder;
import com.lannoro.macauwalk.model.ProductOrderListModel;
import com.lannoro.macauwalk.util.ViewUtils;
import com.lannoro.view.recyclerview.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProductOrderFragment extends LazyFragment {

    @Bind(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;

    private ProductOrderAdapter mAdapter;
    private ProductOrderListModel mListModel;

    private String orderStatus;

    public ProductOrderFragment() {
        // The options turn on ButterKnife binding, which fills mRecyclerView before init uses it,
        // and EventBus support for the @Subscribe handler below.
        super(R.layout.fragment_shopping_list, ActivityOptions.build().supportButterKnife(true).supportEventBus(true));
    }

    @Override
    protected void init() {
        super.init();
        Bundle args = getArguments();
        if (args != null) {
            // orderStatus stays null when arguments are missing, and loadOrderList then closes the
            // activity instead of loading.
            orderStatus = args.getString("com.lannoro.macauwalk.product_order_status");
        }
        // mListModel is null until this runs, which is why onResume and the event handler check
        // it.
        initRecycleView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set by the event handler while the list was not user-visible; it is cleared
        // before refreshing so one refresh serves many events.
        if (isVisible && mListModel != null && mListModel.isReLoad()) {
            mListModel.setReLoad(false);
            refreshData();
        }
    }

    @Override
    public void onDestroy() {
        // Requests from loadOrderList are tagged with LOG_TAG, so pending list requests are
        // cancelled here and again in onDestroyView.
        OkHttpUtils.getInstance().cancelTag(LOG_TAG);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(ProductOrderEvent event) {
        if (isVisible && !TextUtils.isEmpty(orderStatus) && event != null && !event.isEmpty() && mListModel != null) {
            MyLog.i(LOG_TAG, "event: " + event.getOrderSn());
            // A tab the user cannot see only marks itself for a full reload on resume rather than
            // editing rows.
            if (!getUserVisibleHint()) {
                mListModel.setReLoad(true);
            } else {
                // The all-status tab keeps the order and rewrites its status, e.g. a pay event
                // turns it into WAIT_SEND; if several flags are set, the later checks win.
                if (orderStatus.equals("ALL_STATUS")) {
                    if (event.isDelete()) {
                        mListModel.removeProductOrderInOrderSn(event.getOrderSn());
                    }
                    if (event.isPay()) {
                        mListModel.changeOrderStatusInOrderSn(event.getOrderSn(), "WAIT_SEND");
                    }
                    if (event.isUndo()) {
                        mListModel.changeOrderStatusInOrderSn(event.getOrderSn(), "CANCELED");
                    }
                    if (event.isReview()) {
                        mListModel.changeOrderStatusInOrderSn(event.getOrderSn(), "FINISHED");
                    }
                    if (event.isReceive()) {
                        mListModel.changeOrderStatusInOrderSn(event.getOrderSn(), "WAIT_EVALUATE");
                    }
                } else {
                    // On a status-filtered tab, every event removes the order.
                    mListModel.removeProductOrderInOrderSn(event.getOrderSn());
                }
                // false asks the adapter to replace its rows rather than treat them as an appended
                // page.
                notifyDataSetChanged(mListModel.getData(), false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        OkHttpUtils.getInstance().cancelTag(LOG_TAG);
        super.onDestroyView();
    }

    @Override
    protected void lazyLoad() {
        // The first visible load uses the model's current page, not a forced first page.
        loadData();
    }

    @Override
    protected void onReload() {
        super.onReload();
        refreshData();
    }

    /**
     * 初始化RecycleView
     */
    private void initRecycleView() {
        mListModel = new ProductOrderListModel();
        // Pull-to-refresh reloads from the first page and replaces the list.
        mRecyclerView.setRefreshListener(new CustomRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        // Load-more fetches the model's next page and appends it.
        mRecyclerView.setOnMoreListener(new CustomRecyclerView.OnMoreListener() {
            @Override
            public void onLoadMore() {
                pullLoadData();
            }
        });
        mAdapter = new ProductOrderAdapter(mActivity, mImageLoader);
        mAdapter.setEventListener(new ProductOrderAdapter.EventListener() {
            @Override
            public void onItemClicked(ProductOrderAdapter.BaseItem item) {
                // Rows without an order number are ignored, since the detail screen is opened by
                // that number.
                if (item != null && !TextUtils.isEmpty(item.orderSn)) {
                    IntentBuilder.startProductOrderDetailActivity(mActivity, item.orderSn);
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mAdapter);
        ViewUtils.setRecyclerViewErrorText(mRecyclerView, getString(R.string.no_order));
    }

    private void pullLoadData() {
        int nextPage = mListModel.getNextPage();
        loadOrderList(nextPage, true);
    }

    private void refreshData() {
        loadOrderList(mListModel.getFirstPage(), false);
    }

    /**
     * Load-more is enabled (BOTH) only when isExistData is true; an empty model or any other case
     * allows only pull from the start.
     */
    private void onRefreshComplete() {
        if (mListModel.isEmpty()) {
            mRecyclerView.setMode(CustomRecyclerView.Mode.PULL_FROM_START);
        } else if (mListModel.isExistData()) {
            mRecyclerView.setMode(CustomRecyclerView.Mode.BOTH);
        } else {
            mRecyclerView.setMode(CustomRecyclerView.Mode.PULL_FROM_START);
        }
        mRecyclerView.onRefreshComplete();
    }

    private void updateListData(int total, ArrayList<ProductOrder> list, boolean isPullToRefresh) {
        if (isPullToRefresh) {
            // When addAll rejects the page the adapter is not notified and only the pull state is
            // reset; onFinish resets it again.
            if (!mListModel.addAll(list)) {
                onRefreshComplete();
                return;
            }
        } else {
            // A non-append load replaces the model's rows and total with this response.
            mListModel.initData(total, list);
        }
        notifyDataSetChanged(mListModel.getData(), isPullToRefresh);
    }

    private void notifyDataSetChanged(List<ProductOrder> productOrderList, boolean isReLoading) {
        if (mAdapter != null) {
            mAdapter.doDataChanged(productOrderList, isReLoading);
        }
    }

    private void loadData() {
        loadOrderList(mListModel.getCurrentPage(), false);
    }

    /**
     * 获取订单列表
     *
     * @param page              页码
     * @param isPullToRefresh   是否为加载更多
     */
    private void loadOrderList(int page, final boolean isPullToRefresh) {
        // Without a status there is nothing to query, so the activity is closed and a network
        // error toast is shown.
        if (TextUtils.isEmpty(orderStatus)) {
            mActivity.finish();
            showToast(R.string.message_network_error);
        } else {
            if (!isPullToRefresh) {
                // The full loading view is only shown for first-page or current-page loads;
                // load-more relies on the list's own footer state.
                showLoadingView();
            }
            // The all-status value is sent as an empty status, and the page size always comes from
            // the model.
            CustomHttpClient.doOrderList(LOG_TAG, GlobalConsts.OrderStatus.isALL_STATUS(orderStatus) ? "" : orderStatus, page, mListModel.getPageSize(), new VerifyJSONObjectCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    JSONObject result = response.optJSONObject("result");
                    if (result != null) {
                        JSONArray content = result.optJSONArray("content");
                        // optInt gives 0 when totalElements is absent, so the model then records a
                        // total of zero.
                        int totalElements = result.optInt("totalElements");
                        ArrayList<ProductOrder> productOrderArrayList = ProductOrder.decoding(content);
                        updateListData(totalElements, productOrderArrayList, isPullToRefresh);
                    }
                }

                @Override
                public void accessDenied() {
                    reLogin();
                }

                @Override
                public void onFailError(String errorCode) {
                    // Failures replace the list with the error view, while onFinish still resets
                    // loading and pull state.
                    showErrorView();
                }

                @Override
                public void onFinish() {
                    if (!isPullToRefresh) {
                        hideLoadingView();
                    }
                    onRefreshComplete();
                }
            });
        }
    }
}

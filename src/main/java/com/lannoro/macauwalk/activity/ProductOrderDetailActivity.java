/*
 * Shows one product order fetched by its order number. initData reads the number from the intent
 * and requests the order. onSuccess decodes the reply into productOrder and copies its items into
 * the list the adapter shares. upDatasProductDetail then fills a status header, a delivery and
 * payment footer, and the bottom action buttons around that list in one RecyclerView. A
 * ProductOrderEvent from the event bus either closes the screen or fetches the order again, and
 * any request failure swaps the order content for the error view.
 */
package com.lannoro.macauwalk.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomProductOrderActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.VerifyJSONObjectCallback;
import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.event.ProductOrderEvent;
import com.lannoro.macauwalk.model.Location;
import com.lannoro.macauwalk.model.ProductOrder;
import com.lannoro.macauwalk.util.EmptyUtils;
import com.lannoro.macauwalk.util.PhoneUtils;
import com.lannoro.macauwalk.util.StringUtils;
import com.lannoro.macauwalk.util.TimeUtils;
import com.lannoro.view.recyclerview.CustomRecyclerView;
import com.lannoro.view.recyclerview.adapter.CustomRecyclerAdapter;
import com.lannoro.view.recyclerview.adapter.CustomWrapRecyclerAdapter;
import com.lannoro.view.recyclerview.adapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ProductOrderDetailActivity extends CustomProductOrderActivity {

    @Bind(R.id.recycler_view)
    CustomRecyclerView recyclerView;
    @Bind(R.id.btn_pay_or_evaluate)
    FancyButton btnGoPayOrEvaluate;
    @Bind(R.id.btn_look_or_undo)
    FancyButton btnLookOrUndo;
    @Bind(R.id.btn_buy_again)
    FancyButton btnBuyAgain;
    @Bind(R.id.btn_express_info)
    FancyButton btnExpressInfo;
    @Bind(R.id.btn_look_review)
    FancyButton btnLookReview;
    @Bind(R.id.foot_content)
    View footContent;

    private View headerView;
    private View footView;
    /**
     * Wraps orderItemsViewsList with headerView at position 0 and footView after the last item, so
     * adapter positions run header, items, footer.
     */
    private CustomWrapRecyclerAdapter<ProductOrder.OrderItemsViews> mAdapter;
    /**
     * This list is the adapter's own backing list, so new data is copied into it with clear and
     * addAll rather than by assigning a new list.
     */
    public List<ProductOrder.OrderItemsViews> orderItemsViewsList;
    /**
     * Stays null until the first successful response; the header and footer fillers read it
     * without a null check, so they are reached only through upDatasProductDetail.
     */
    private ProductOrder productOrder;
    /**
     * Set once in initData from the intent; onReload and the button bindings reuse it.
     */
    private String orderSn;

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Calls the parent's two-argument overload with event bus support switched on, which
        // onEventMainThread needs in order to receive ProductOrderEvent.
        super.onCreate(savedInstanceState, ActivityOptions.build().supportEventBus(true));
    }

    @Subscribe
    public void onEventMainThread(ProductOrderEvent event) {
        // Null or empty events are ignored. A deletion closes the screen because the order is
        // gone; any other change fetches the order again.
        if (event != null && !event.isEmpty()) {
            if (event.isDelete()) {
                finish();
            } else {
                onReload();
            }
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_product_order_detail, true, true);
        setToolbarTitle(getString(R.string.title_order_detail));
    }

    @Override
    protected void initData() {
        super.initData();
        orderSn = getIntent().getStringExtra("com.lannoro.macauwalk.product_orderSn");
        // Without an order number nothing can be requested, so the screen shows a toast and closes
        // instead of loading.
        if (!TextUtils.isEmpty(orderSn)) {
            doOrderDetail(orderSn);
        } else {
            showToast(R.string.message_network_error);
            finish();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        initRecycleView();
    }

    private void upDataHeardView() {
        if (headerView != null) {
            TextView textView = (TextView) headerView.findViewById(R.id.tv_product_status);
            String status = productOrder.orderStatus;
            // An empty status leaves the header text as it was; otherwise the status code is
            // turned into display text through orderStatusMap.
            if (!TextUtils.isEmpty(status)) {
                textView.setText(GlobalConsts.OrderStatus.orderStatusMap.get(productOrder.orderStatus));
            }
        }
    }

    private void upDataFootView() {
        if (footView != null) {
            TextView tvAddress = (TextView) footView.findViewById(R.id.tv_address);
            TextView tvPayInfo = (TextView) footView.findViewById(R.id.tv_pay_info);
            TextView tvPickUpTime = (TextView) footView.findViewById(R.id.tv_pick_up_time);
            TextView tvPayTime = (TextView) footView.findViewById(R.id.tv_pay_time);
            TextView tvOrderNumber = (TextView) footView.findViewById(R.id.tv_order_number);
            TextView tvPhone = (TextView) footView.findViewById(R.id.tv_phone);
            TextView tvExpressAddress = (TextView) footView.findViewById(R.id.tv_express_address);
            TextView tvExpressName = (TextView) footView.findViewById(R.id.tv_express_name);
            TextView tvExpressPhone = (TextView) footView.findViewById(R.id.tv_express_phone);
            // The two row groups are exclusive. Express orders show the receiver's address, name
            // and phone, and other orders show the shop's address, phone and pick-up time.
            setVisibility(productOrder.isExpress(), tvExpressAddress, tvExpressName, tvExpressPhone);
            setVisibility(!productOrder.isExpress(), tvAddress, tvPhone, tvPickUpTime);
            if (productOrder.isExpress()) {
                // Inside this branch orderDeliveryView is dereferenced directly, so express orders
                // are expected to carry delivery data.
                tvExpressAddress.setText(getString(R.string.order_receiver_address, productOrder.orderDeliveryView.fullAddress));
                tvExpressName.setText(getString(R.string.order_receiver_name, productOrder.orderDeliveryView.receiver));
                tvExpressPhone.setText(productOrder.orderDeliveryView.mobile);
            }
            final String address = productOrder.toShopAddress;
            if (!TextUtils.isEmpty(address)) {
                tvAddress.setText(getString(R.string.to_shop_address, address));
                tvAddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Location mLocation = Location.build().address(address).latLong(productOrder.toShopLatitude, productOrder.toShopLongitude);
                        // The map opens only when the shop's latitude and longitude make a valid
                        // point; otherwise the tap does nothing.
                        if (mLocation.validPoint()) {
                            IntentBuilder.startMapActivity(mContext, getString(R.string.label_to_shop_address_1), mLocation);
                        }
                    }
                });
            } else {
                setVisibility(false, tvAddress);
            }
            final String phone = productOrder.toShopPhone;
            if (!TextUtils.isEmpty(phone)) {
                tvPhone.setText(getString(R.string.to_shop_phone, phone));
                tvPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The number is dialled only after the user confirms the dialog, never on
                        // the first tap.
                        showConfirmDialog(R.string.message_sure_call_phone, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PhoneUtils.dial(phone);
                            }
                        });
                    }
                });
            } else {
                setVisibility(false, tvPhone);
            }
            // Only a negative price hides the line, so a zero price is still shown. The formatted
            // string goes through Html.fromHtml, so markup in the resource is rendered.
            if (productOrder.paymentPrice < 0) {
                setVisibility(false, tvPayInfo);
            } else {
                tvPayInfo.setText(Html.fromHtml(getString(R.string.product_order_sum, productOrder.getProductNum(), productOrder.paymentPrice)));
            }
            // formatDays gives the text for the row; an empty result hides the row instead of
            // showing a bare label.
            String pickUpTime = TimeUtils.formatDays(productOrder.predictReceiptTime);
            if (!TextUtils.isEmpty(pickUpTime)) {
                tvPickUpTime.setText(getString(R.string.pick_up_time, pickUpTime));
            } else {
                setVisibility(false, tvPickUpTime);
            }
            String payTime = TimeUtils.formatDays(productOrder.orderTime);
            if (!TextUtils.isEmpty(payTime)) {
                tvPayTime.setText(getString(R.string.order_time, payTime));
            } else {
                setVisibility(false, tvPayTime);
            }
            // This local shadows the field and holds the decoded order's own number, not the one
            // from the intent.
            String orderSn = productOrder.orderSn;
            if (!TextUtils.isEmpty(orderSn)) {
                tvOrderNumber.setText(getString(R.string.order_pay_order_sn, orderSn));
            } else {
                setVisibility(false, tvOrderNumber);
            }
        }
    }

    @Override
    protected void onReload() {
        // Reloading needs the order number from initData; without it the call does nothing.
        if (!TextUtils.isEmpty(orderSn)) {
            doOrderDetail(orderSn);
        }
    }

    @Override
    protected void showErrorView() {
        super.showErrorView();
        // The list and the bottom bar are hidden so the error view does not sit over stale order
        // content.
        hideOrderView();
    }

    private void showOrderView() {
        setVisibility(true, footContent, recyclerView);
    }

    private void hideOrderView() {
        setVisibility(false, footContent, recyclerView);
    }

    private void initRecycleView() {
        // Header and footer are inflated without a parent and kept in fields, so the update
        // methods can find their child views later.
        headerView = View.inflate(mContext, R.layout.product_order_detail_header_item, null);
        footView = View.inflate(mContext, R.layout.product_order_detail_foot_item, null);
        orderItemsViewsList = new ArrayList<>();
        mAdapter = new CustomWrapRecyclerAdapter<ProductOrder.OrderItemsViews>(mContext, R.layout.product_order_detail_list_item, orderItemsViewsList) {

            @Override
            public void convert(RecyclerViewHolder holder, int position, ProductOrder.OrderItemsViews orderItemsViews) {
                mImageLoader.loadImage(orderItemsViews.logo, holder.getImageView(R.id.iv_product));
                holder.setText(R.id.tv_product_name, EmptyUtils.makeStringNotNull(orderItemsViews.productName));
                holder.setText(R.id.tv_product_sku, ProductOrderDetailActivity.this.mContext.getString(R.string.product_select, EmptyUtils.makeStringNotNull(orderItemsViews.skuName)));
                holder.setText(R.id.tv_product_number, orderItemsViews.geXNumStr());
                holder.setText(R.id.tv_price, StringUtils.getStrPrice(orderItemsViews.primitivePrice));
            }
        };
        mAdapter.setOnItemClickListener(new CustomRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewHolder recyclerViewHolder, int position) {
                ProductOrder.OrderItemsViews orderItemsViews = mAdapter.getItem(position);
                // Items without a positive productId have no detail page to open, so the tap is
                // ignored.
                if (orderItemsViews.productId > 0) {
                    IntentBuilder.startProductDetailActivity(ProductOrderDetailActivity.this, orderItemsViews.productId);
                }
            }
        });
        this.mAdapter.addHeaderView(headerView);
        this.mAdapter.addFooterView(footView);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            int pos;
            // The spacing comes from the dp_1 dimension resource and is read once, when the
            // decoration is created.
            int margin = getResources().getDimensionPixelSize(R.dimen.dp_1);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row except the first one and the last one (the footer) gets a 1dp top
                // margin. The check uses the adapter item count, so only the footer is skipped.
                pos = parent.getChildAdapterPosition(view);
                // Example: with three items the adapter counts 5 rows; positions 1, 2 and 3 get
                // the top margin, while 0 (header) and 4 (footer) do not.
                if (pos != 0 && pos != state.getItemCount() - 1) {
                    outRect.top = margin;
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
    }

    public void notifyDataSetChanged() {
        // Does nothing until initRecycleView has created the adapter.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void upDatasProductDetail() {
        // Does nothing before an order has been decoded.
        if (productOrder != null) {
            showOrderView();
            upDataHeardView();
            upDataFootView();
            // Each group of buttons is first set up from shipment type and status by the inherited
            // init call, then given its click handling by the matching bind call.
            initBottomButton(productOrder.shipmentType, productOrder.orderStatus, btnLookOrUndo, btnGoPayOrEvaluate, btnBuyAgain);
            bindBottomButtonCommonEvent(productOrder.orderStatus, orderSn, btnLookOrUndo, btnGoPayOrEvaluate);
            bindBuyAgainButton(productOrder.orderItemsViewsList, btnBuyAgain);
            initExpressInfoButton(productOrder.shipmentType, productOrder.orderStatus, btnExpressInfo);
            // With no delivery data an empty logistics number is passed instead of null.
            bindExpressInfoButton(productOrder.shipmentType, productOrder.orderDeliveryView != null ? productOrder.orderDeliveryView.logisticsNo : "", btnExpressInfo);
            initLookReviewButton(productOrder.orderStatus, btnLookReview);
            bindLookReviewButton(btnLookReview, orderSn);
            // WAIT_SEND orders hide the whole bottom bar and get no bottom padding; for any other
            // status the list gets dp_55 bottom padding while the bar is shown.
            boolean isHide = productOrder.orderStatus.equals("WAIT_SEND");
            setVisibility(!isHide, footContent);
            recyclerView.setPadding(0, 0, 0, isHide ? 0 : (int) getResources().getDimension(R.dimen.dp_55));
            notifyDataSetChanged();
        }
    }

    //加载数据
    private void doOrderDetail(String orderSn) {
        CustomHttpClient.doOrderDetail(LOG_TAG, orderSn, new VerifyJSONObjectCallback(this) {

            @Override
            public void onSuccess(JSONObject response) {
                // A new ProductOrder is built for each reply, so no values carry over from an
                // earlier load.
                productOrder = new ProductOrder();
                productOrder.decoding(response.optJSONObject("orderView"));
                // If the decoded order has no item list, nothing on screen changes and the earlier
                // content and visibility stay.
                if (productOrder.orderItemsViewsList != null) {
                    orderItemsViewsList.clear();
                    orderItemsViewsList.addAll(productOrder.orderItemsViewsList);
                    upDatasProductDetail();
                }
            }

            @Override
            public void accessDenied() {
                // Besides showing the error view, a denied request starts the login flow again.
                showErrorView();
                reLogin();
            }

            @Override
            public void onFailError(String errorCode) {
                showErrorView();
            }

            @Override
            public void onError(Throwable e) {
                showErrorView();
            }
        });
    }
}

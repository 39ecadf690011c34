/*
 * Shows a list of orders. Each order becomes a status header row, one content row per ordered
 * item, and a footer row with the item count, amount paid and action buttons. doDataChanged
 * rebuilds mDatas through doDataSet and refreshes the whole list. getItemViewType turns header and
 * footer items into TYPE_HEADER and TYPE_FOOT so onCreateViewHolder inflates their own layouts,
 * while content rows use the layout given to the base constructor. Footer buttons are configured
 * by calling into the ProductOrderActivity passed to the constructor, and every row carries its
 * order number so a click on any row identifies the order.
 */
package com.lannoro.macauwalk.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoro.lib.imageloader.ImageLoader;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.ProductOrderActivity;
import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.model.ProductOrder;
import com.lannoro.macauwalk.util.EmptyUtils;
import com.lannoro.macauwalk.util.StringUtils;
import com.lannoro.view.recyclerview.adapter.CustomRecyclerAdapter;
import com.lannoro.view.recyclerview.adapter.CustomWrapRecyclerAdapter;
import com.lannoro.view.recyclerview.adapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class ProductOrderAdapter extends CustomWrapRecyclerAdapter<ProductOrderAdapter.BaseItem> {

    private static final String LOG_TAG = ProductOrderAdapter.class.getSimpleName();

    private EventListener mEventListener;
    private ImageLoader mImageLoader;
    /**
     * Held as the concrete activity because convert calls its button setup methods. The
     * constructor cast throws ClassCastException for any other Activity.
     */
    private ProductOrderActivity mContext;

    /**
     * Header and footer values become real view types in getItemViewType. TYPE_CONTENT only labels
     * items; content rows keep the base view type.
     */
    public static final int TYPE_HEADER = 100;

    public static final int TYPE_CONTENT = 101;

    public static final int TYPE_FOOT = 102;

    public interface EventListener {
        void onItemClicked(BaseItem data);
    }

    public ProductOrderAdapter(Activity context, ImageLoader imageLoader) {
        super(context, R.layout.product_commen_list_item, new ArrayList<BaseItem>());
        mContext = (ProductOrderActivity) context;
        mImageLoader = imageLoader;
        // Clicks on header, content and footer rows alike are forwarded with the BaseItem, whose
        // orderSn tells the listener which order was touched.
        super.setOnItemClickListener(new CustomRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewHolder viewHolder, int realPosition) {
                BaseItem item = getItem(realPosition);
                if (item != null && mEventListener != null) {
                    mEventListener.onItemClicked(item);
                }
            }
        });
    }

    public void setEventListener(EventListener eventListener) {
        this.mEventListener = eventListener;
    }


    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate this view
        RecyclerViewHolder viewHolder;
        // Only the header and footer types get their own layouts. Every other type, content rows
        // included, falls through to the base holder.
        switch (viewType) {
            case TYPE_HEADER:
                viewHolder = new RecyclerViewHolder(mInflater.inflate(R.layout.product_order_list_header_item, parent, false));
                break;

            case TYPE_FOOT:
                viewHolder = new RecyclerViewHolder(mInflater.inflate(R.layout.product_order_list_foot_item, parent, false));
                break;

            default:
                viewHolder = super.onCreateViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    /**
     * call bind position data
     */
    @Override
    public void convert(RecyclerViewHolder viewHolder, int position, BaseItem item) {
        switch (item.getType()) {
            case TYPE_HEADER:
                HeaderItem headerItem = (HeaderItem) item;
                // The raw status code is looked up in orderStatusMap to get the text shown.
                viewHolder.setText(R.id.tv_product_status, GlobalConsts.OrderStatus.orderStatusMap.get(headerItem.status));
                break;

            case TYPE_CONTENT:
                ContentItem contentItem = (ContentItem) item;
                ProductOrder.OrderItemsViews orderItemsView = contentItem.orderItemsView;
                // When the item view is null, no text or image in this row is set.
                if (orderItemsView != null) {
                    viewHolder.setText(R.id.tv_product_name, EmptyUtils.makeStringNotNull(orderItemsView.productName));
                    viewHolder.setText(R.id.tv_product_sku, mContext.getString(R.string.product_select, EmptyUtils.makeStringNotNull(orderItemsView.skuName)));
                    viewHolder.setText(R.id.tv_product_number, orderItemsView.geXNumStr());
                    viewHolder.setText(R.id.tv_price, StringUtils.getStrPrice(orderItemsView.primitivePrice));
                    mImageLoader.loadImage(orderItemsView.logo, viewHolder.getImageView(R.id.iv_product));
                }
                break;

            case TYPE_FOOT:
                FootItem footItem = (FootItem) item;
                TextView tvRealyPay = (TextView) viewHolder.getView(R.id.tv_realy_pay);
                // The total line puts the product count and paid amount into a formatted string
                // resource and renders it as HTML, so markup in that resource takes effect.
                tvRealyPay.setText(Html.fromHtml(mContext.getString(R.string.product_order_sum2, footItem.num, footItem.price)));

                // bottom 状态按钮
                String status = footItem.status;
                FancyButton btnLookOrUndo = (FancyButton) viewHolder.getView(R.id.btn_look_or_undo);
                FancyButton btnGoPayOrEvaluate = (FancyButton) viewHolder.getView(R.id.btn_pay_or_evaluate);
                FancyButton btnBuyAgain = (FancyButton) viewHolder.getView(R.id.btn_buy_again);
                FancyButton btnExpressInfo = (FancyButton) viewHolder.getView(R.id.btn_express_info);
                FancyButton btnLookReview = (FancyButton) viewHolder.getView(R.id.btn_look_review);

                // With an empty or null status none of the five buttons is touched, so they keep
                // the state from the layout or from an earlier bind of a recycled view. Otherwise
                // each button group is first initialised and then bound, using the footer's
                // shipment type, status, order number, item list or logistics number.
                if (!TextUtils.isEmpty(status)) {

                    // init buttons
                    mContext.initBottomButton(footItem.shipmentType, status, btnLookOrUndo, btnGoPayOrEvaluate, btnBuyAgain);

                    // bind buttons action: look(unreviewDetail) or undo
                    mContext.bindBottomButtonCommonEvent(status, footItem.orderSn, btnLookOrUndo, btnGoPayOrEvaluate);

                    // bind buttons action: buy again
                    mContext.bindBuyAgainButton(footItem.orderItemsViewList, btnBuyAgain);

                    // express info
                    mContext.initExpressInfoButton(footItem.shipmentType, footItem.status, btnExpressInfo);
                    mContext.bindExpressInfoButton(footItem.shipmentType, footItem.logisticsNo, btnExpressInfo);

                    // bind buttons action: look review detail
                    mContext.initLookReviewButton(footItem.status, btnLookReview);
                    mContext.bindLookReviewButton(btnLookReview, footItem.orderSn);
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        // Only rows the base reports as type 13 are remapped. Header and footer items then report
        // their own type, while content items keep 13, so TYPE_CONTENT never reaches
        // onCreateViewHolder.
        if (type == 13) {
            BaseItem item = getValidItem(position);
            if (item != null && item.getType() != TYPE_CONTENT) {
                type = item.getType();
            }
        }
        return type;
    }

    /**
     * Rebuilds every row and then notifies a full refresh, so data must hold all orders to be
     * shown, not just a new page.
     */
    public void doDataChanged(List<ProductOrder> data, boolean isReLoading) {
        doDataSet(data, isReLoading);
        notifyDataSetChanged();
    }

    private void doDataSet(List<ProductOrder> data, boolean isReLoading) {
        // mDatas is cleared first, so a null or empty list leaves the adapter empty. Two orders
        // with 2 and 1 items give 7 rows: header, content, content, footer, header, content,
        // footer. An order with no items gives a header directly followed by its footer.
        mDatas.clear();
        if (data != null && !data.isEmpty()) {
            List<BaseItem> mList = new ArrayList<>();
            for (ProductOrder product : data) {
                mList.add(new HeaderItem(product.orderStatus, product.orderSn));
                for (ProductOrder.OrderItemsViews orderItemsViews : product.orderItemsViewsList) {
                    mList.add(new ContentItem(orderItemsViews, product.orderSn));
                }
                mList.add(new FootItem(product));
            }
            mDatas.addAll(mList);
        }
    }

    /**
     * Common base for the three row kinds. getType decides both the view type and the cast that
     * convert applies.
     */
    public static abstract class BaseItem {
        public String orderSn;

        public abstract int getType();
    }

    static class HeaderItem extends BaseItem {
        public String status;

        public HeaderItem(String status, String orderSn) {
            this.status = status;
            this.orderSn = orderSn;
        }

        @Override
        public int getType() {
            return TYPE_HEADER;
        }
    }

    static class ContentItem extends BaseItem {

        public ProductOrder.OrderItemsViews orderItemsView;

        public ContentItem(ProductOrder.OrderItemsViews orderItemsViews, String orderSn) {
            this.orderItemsView = orderItemsViews;
            this.orderSn = orderSn;
        }

        @Override
        public int getType() {
            return TYPE_CONTENT;
        }
    }

    static class FootItem extends BaseItem {
        public int num;
        public double price;
        public String status;
        public String shipmentType;
        public List<ProductOrder.OrderItemsViews> orderItemsViewList;
        public String logisticsNo;

        /**
         * Takes the count, paid amount, status, shipment type and item list from the order.
         * logisticsNo falls back to an empty string when the order has no delivery view.
         */
        public FootItem(ProductOrder product) {
            this.orderSn = product.orderSn;
            this.num = product.getProductNum();
            this.price = product.paymentPrice;
            this.shipmentType = product.shipmentType;
            this.status = product.orderStatus;
            this.orderItemsViewList = product.orderItemsViewsList;
            if (product.orderDeliveryView != null) {
                this.logisticsNo = product.orderDeliveryView.logisticsNo;
            } else {
                this.logisticsNo = "";
            }
        }

        /**
         * Formats the paid amount with StringUtils.getStrPrice; convert passes the raw price to
         * the string resource instead.
         */
        public String getStrPrice() {
            return StringUtils.getStrPrice(price);
        }

        @Override
        public int getType() {
            return TYPE_FOOT;
        }
    }
}

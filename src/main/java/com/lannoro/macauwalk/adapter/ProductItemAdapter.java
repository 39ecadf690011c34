/*
 * Turns a flat product list into a sectioned grid: consecutive products that share a category name
 * are preceded by one title row, and each product becomes a child row showing its name, thumbnail,
 * price and a cart button. doDataSet rebuilds mDatas and titlePosMap together. onDataChanged
 * refreshes everything, while onItemRangeChanged announces only the rows appended after the
 * previous content. Row clicks and cart clicks reach the EventListener. In a GridLayoutManager,
 * rows of view type 13 take one column and every other row spans the full width.
 */
package com.lannoro.macauwalk.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannoro.lib.imageloader.ImageLoader;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.model.ProductItem;
import com.lannoro.macauwalk.util.StringUtils;
import com.lannoro.view.recyclerview.adapter.CustomRecyclerAdapter;
import com.lannoro.view.recyclerview.adapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ProductItemAdapter extends CustomTitleItemAdapter<ProductItem> {

    private static final String LOG_TAG = ProductItemAdapter.class.getSimpleName();

    private EventListener mEventListener;

    public static final int TYPE_GROUP = 101;

    public interface EventListener {
        void onShopingCartClicked(ProductItem data);

        void onChildItemClicked(ProductItem data);
    }

    /**
     * The empty list handed to the base is refilled later by doDataSet. The row click handler
     * ignores title rows and passes only a child row's product on. A listener set later through
     * setEventListener still receives clicks, because the field is read at click time.
     */
    public ProductItemAdapter(Context context, ImageLoader imageLoader) {
        super(context, R.layout.product_home_list_item, new ArrayList<>());
        mContext = context;
        mImageLoader = imageLoader;
        super.setOnItemClickListener(new CustomRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewHolder viewHolder, int realPosition) {
                BaseItem item = getItem(realPosition);
                if (item != null && !item.isGroup()
                        && mEventListener != null) {
                    mEventListener.onChildItemClicked(((ChildItem) item).dates);
                }
            }
        });
    }

    public void setEventListener(EventListener eventListener) {
        this.mEventListener = eventListener;
    }

    /**
     * Every view type is delegated to onCreateGroupHolder together with the category layout.
     */
    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateGroupHolder(R.layout.product_category_item, parent, viewType);
    }

    /*
    * bind NEW group data */
    @Override
    public void convertGroup(RecyclerViewHolder viewHolder, int position, GroupItem item) {
        viewHolder.setText(R.id.tv_title, item.title);
    }

    /*
    * bind NEW child data */
    @Override
    public void convertChild(RecyclerViewHolder viewHolder, int position, final ChildItem item) {
        // 更新ChildView UI数据
        final ProductItem productItem = item.dates;
        viewHolder.setText(R.id.tv_goods_title, productItem.productName);
        final ImageView ivGoodsImage = viewHolder.getImageView(R.id.iv_goods_image);
        mImageLoader.loadImage(productItem.getThumbnail(), ivGoodsImage);
        viewHolder.setText(R.id.tv_price, StringUtils.numberFormat(productItem.expressPrice));
        // The click listener is set again on each bind, so a recycled view's button always refers
        // to the product now shown in that row.
        viewHolder.getView(R.id.btn_shopping_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEventListener.onShopingCartClicked(productItem);
            }
        });
    }

    /**
     * Rebuilds all rows from the whole list. A null list leaves the current rows untouched, and
     * products with an empty category name are dropped. A title row is added only when the
     * category differs from the previous kept product, so groups follow input order and are not
     * merged. Example: categories A, A, B, A give title A(0), A, A, title B(3), B, title A(5), A,
     * and titlePosMap ends as A→5, B→3, because a repeated name overwrites its earlier position.
     */
    private void doDataSet(List<ProductItem> data, boolean isReLoading) {
        if (data != null) {
            mDatas.clear();
            titlePosMap.clear();
            List<BaseItem> mList = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                ProductItem product = data.get(i);
                String group = product.productCategoryName;
                if (!TextUtils.isEmpty(group)) {
                    // The first kept product always opens a group.
                    if (mList.isEmpty()) {
                        mList.add(new GroupItem(group));
                        titlePosMap.put(group, mList.size() - 1);
                        mList.add(new ChildItem(product, group));
                        continue;
                    }
                    BaseItem itemEnd = mList.get(mList.size() - 1);
                    if (!itemEnd.isGroup()) {
                        ProductItem endProduct = ((ChildItem) itemEnd).dates;
                        // An equal name continues the current group; any change starts a new title
                        // row and records its index.
                        if (endProduct.productCategoryName.equals(product.productCategoryName)) {
                            mList.add(new ChildItem(product, group));
                        } else {
                            mList.add(new GroupItem(group));
                            titlePosMap.put(group, mList.size() - 1);
                            mList.add(new ChildItem(product, group));
                        }
                    }
                }
            }
            mDatas.addAll(mList);
        }
    }

    /**
     * when data changed
     */
    public void onDataChanged(List<ProductItem> data) {
        doDataSet(data, true);
        notifyDataSetChanged();
    }

    /**
     * when data item range not first page data action
     */
    public void onItemRangeChanged(List<ProductItem> data) {
        // doDataSet rebuilds from the full list, so data must still hold the earlier products in
        // the same order for the existing rows to keep their places. With one row or none, a full
        // refresh is done instead.
        if (mDatas.size() > 1) {
            int start = getValidStart();
            doDataSet(data, false);
            // The earlier rows keep their places, so only the rows added after them are inserted.
            notifyItemRangeInserted(start, getValidStart() - start);
        } else {
            onDataChanged(data);
        }
    }


    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager != null && manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = ((GridLayoutManager) manager);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Rows of view type 13 occupy a single column; all others take the whole span
                    // count, e.g. 2 of 2 columns.
                    return getItemViewType(position) == 13 ? 1 : gridLayoutManager.getSpanCount();
                }
            });
        }

    }
}

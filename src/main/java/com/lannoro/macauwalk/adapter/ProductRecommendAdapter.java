/*
 * Builds a recommendation page as a grid. Each recommendation becomes a full-width category title
 * row, followed either by its products, one per grid column, or by a single full-width banner
 * picture. doDataSet rebuilds mDatas and titlePosMap, which maps each recommendation id to the
 * index of its title row. getItemViewType reports each item's own type so onCreateViewHolder can
 * inflate the category and picture layouts, while product rows use the layout given to the base
 * constructor. Row clicks and the cart button are routed by row type to OnClickEventListener, and
 * banner images are resized to the screen width as they load.
 */
package com.lannoro.macauwalk.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.lannoro.lib.imageloader.ImageLoader;
import com.lannoro.lib.util.ScreenUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.model.ProductItem;
import com.lannoro.macauwalk.model.ProductRecommend;
import com.lannoro.macauwalk.util.EmptyUtils;
import com.lannoro.macauwalk.util.StringUtils;
import com.lannoro.view.recyclerview.adapter.CustomRecyclerAdapter;
import com.lannoro.view.recyclerview.adapter.CustomWrapRecyclerAdapter;
import com.lannoro.view.recyclerview.adapter.RecyclerViewHolder;

import java.util.ArrayList;

public class ProductRecommendAdapter extends CustomWrapRecyclerAdapter<ProductRecommendAdapter.BaseItem> {
    /**
     * These are instance constants, so the inner item classes read them through their adapter;
     * product rows use the literal type 13 instead.
     */
    public final int TYPE_CATEGORY = 222, TYPE_RECOMMEND_PIC = 223;


    private static final String LOG_TAG = ProductRecommendAdapter.class.getSimpleName();
    private ImageLoader imageLoader;
    private OnClickEventListener onClickEventListener;
    private int screenWidth;
    private Context context;
    /**
     * Shared by all banner rows. It holds the last height computed from a loaded image and is used
     * when a new image gives no usable height; it stays 300 until the first image arrives.
     */
    private int cacheHeight = 300;//图片加载前的缓存高度
    /**
     * Keys are recommendation ids converted with String.valueOf. A repeated id keeps the later
     * title's index.
     */
    public ArrayMap<String, Integer> titlePosMap = new ArrayMap<>();//titleId与position映射


    public ProductRecommendAdapter(Context context, ImageLoader imageLoader) {
        super(context, R.layout.product_home_list_item, new ArrayList<BaseItem>());
        this.context = context;
        // Read once here and used as the display width of every banner image.
        screenWidth = ScreenUtils.getScreenWidth(context);
        // Product rows report the product id, while category and banner rows report the category
        // id and title through onClickMore. Nothing is called until a listener is set.
        super.setOnItemClickListener(new CustomRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewHolder viewHolder, int realPosition) {
                BaseItem item = getItem(realPosition);
                if (onClickEventListener != null) {
                    switch (item.getType()) {
                        case 13:
                            ProductListItem productListItem = (ProductListItem) item;
                            onClickEventListener.onClickProduct(productListItem.productItem.id);
                            break;
                        case TYPE_CATEGORY:
                            CategoryItem categoryItem = (CategoryItem) item;
                            onClickEventListener.onClickMore(item.id, categoryItem.title);
                            break;
                        case TYPE_RECOMMEND_PIC:
                            RecommendPicItem recommendPicItem = (RecommendPicItem) item;
                            onClickEventListener.onClickMore(item.id, recommendPicItem.title);
                            break;
                    }
                }
            }
        });
        this.imageLoader = imageLoader;
    }

    public interface OnClickEventListener {
        void onClickActionBuy(ProductItem productItem);

        void onClickProduct(long id);

        void onClickMore(int id, String title);
    }


    public void setOnClickEventListener(OnClickEventListener onClickEventListener) {
        this.onClickEventListener = onClickEventListener;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder viewHolder;
        // Only the category and banner types get dedicated layouts; product rows, type 13, fall
        // through to the base holder.
        switch (viewType) {
            case TYPE_CATEGORY:
                viewHolder = new RecyclerViewHolder(mInflater.inflate(R.layout.product_recommend_category_item, parent, false));
                break;
            case TYPE_RECOMMEND_PIC:
                viewHolder = new RecyclerViewHolder(mInflater.inflate(R.layout.product_remmond_item, parent, false));
                break;
            default:
                viewHolder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return viewHolder;
    }

    @Override
    public void convert(RecyclerViewHolder viewHolder, int position, BaseItem baseItem) {
        switch (baseItem.getType()) {
            case TYPE_CATEGORY:
                CategoryItem categoryItem = (CategoryItem) baseItem;
                viewHolder.setText(R.id.tv_title, categoryItem.title);
                break;
            case TYPE_RECOMMEND_PIC:
                RecommendPicItem recommendPicItem = (RecommendPicItem) baseItem;
                final ImageView ivRemmond = viewHolder.getImageView(R.id.iv_product_remmond);
                // The default cover shows while loading and on error. The custom target sets the
                // height before the loaded drawable is shown.
                Glide.with(context).load(recommendPicItem.url).placeholder(R.drawable.ic_default_cover).error(R.drawable.ic_default_cover).into(new GlideDrawableImageViewTarget(ivRemmond) {
                    @Override
                    public void onResourceReady(GlideDrawable r, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        ViewGroup.LayoutParams params = ivRemmond.getLayoutParams();
                        // Keeps the image's aspect ratio at full screen width, with integer
                        // division. A 500×333 image on a 1080-wide screen gives 1080 × 333 / 500 =
                        // 719.
                        int mHeight = screenWidth * r.getIntrinsicHeight() / r.getIntrinsicWidth();
                        // A positive height is applied and becomes the fallback for later rows;
                        // otherwise the previous good height is reused.
                        if (mHeight > 0) {
                            params.height = mHeight;
                            cacheHeight = mHeight;
                        } else {
                            params.height = cacheHeight;//如果加载失败,并不改变当前高度,防止排布错乱
                        }
                        // The base target is still called so the drawable is actually set on the
                        // view.
                        super.onResourceReady(r, glideAnimation);
                    }
                });
                break;

            // Any type other than category or banner is treated as a product row.
            default:
                // 更新ChildView UI数据
                final ProductListItem productListItem = (ProductListItem) baseItem;
                final ProductItem productItem = productListItem.productItem;
                viewHolder.setText(R.id.tv_goods_title, productItem.productName);
                final ImageView ivGoodsImage = viewHolder.getImageView(R.id.iv_goods_image);
                imageLoader.loadImage(productItem.getThumbnail(), ivGoodsImage);
                viewHolder.setText(R.id.tv_price, StringUtils.numberFormat(productItem.expressPrice));
                viewHolder.getView(R.id.btn_shopping_cart).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickEventListener != null) onClickEventListener.onClickActionBuy(productItem);
                    }
                });
                break;
        }
    }

    /**
     * These are inner, non-static classes, so every item holds a reference to this adapter and can
     * only be created through an instance of it. For all three kinds, id is the category id.
     */
    public abstract class BaseItem {
        public abstract int getType();

        public int id;
        public String title;
    }


    public class CategoryItem extends BaseItem {
        public CategoryItem(int id, String title) {
            this.title = title;
            this.id = id;
        }

        @Override
        public int getType() {
            return TYPE_CATEGORY;
        }
    }

    public class RecommendPicItem extends BaseItem {
        String url;

        public RecommendPicItem(int id, String url, String title) {
            this.url = url;
            this.id = id;
            this.title = title;
        }

        @Override
        public int getType() {
            return TYPE_RECOMMEND_PIC;
        }
    }

    public class ProductListItem extends BaseItem {
        public ProductItem productItem;

        /**
         * Stores the category id and name rather than the product's, so id and title identify the
         * section; the product id is read from productItem.
         */
        public ProductListItem(int categoryID, ProductItem productItem, String title) {
            this.productItem = productItem;
            this.id = categoryID;
            this.title = title;
        }

        @Override
        public int getType() {
            return 13;
        }
    }


    /**
     * A null list changes nothing and sends no notification; otherwise rows are rebuilt from
     * scratch. Hot recommendations add all their products and others a single banner, and either
     * adds nothing past the title when it has no products or pictures. Example: a hot entry with 3
     * products followed by a non-hot entry with pictures [p0, p1, p2] gives title(0), three
     * products, title(4), banner p1, and titlePosMap maps the two ids to 0 and 4.
     */
    public void doDataSet(ArrayList<ProductRecommend> data) {
        if (data != null) {
            titlePosMap.clear();
            if (mDatas == null) mDatas = new ArrayList<>();
            else mDatas.clear();
            int size = data.size();
            for (int i = 0; i < size; i++) {
                ProductRecommend productRecommend = data.get(i);
                int categoryID = productRecommend.id;
                mDatas.add(new CategoryItem(categoryID, productRecommend.name));//添加一级标题
                titlePosMap.put(String.valueOf(productRecommend.id), mDatas.size() - 1);//标题在mDatas中的位置
                if (productRecommend.isHot) {//若是热门商品则显示商品列表，否则显示推荐图片
                    boolean hasProductViews = productRecommend.hasProductViews();
                    if (hasProductViews) {
                        for (ProductItem productItem : productRecommend.productListViews) {
                            mDatas.add(new ProductListItem(categoryID, productItem, productRecommend.name));//添加商品
                        }
                    }
                } else {
                    boolean hasProductViews = !EmptyUtils.isEmptyList(productRecommend.pictures);
                    // The second picture is chosen whenever there is more than one; otherwise the
                    // only one is used.
                    if (hasProductViews)
                        mDatas.add(new RecommendPicItem(categoryID, productRecommend.pictures.size() > 1 ? productRecommend.pictures.get(1) : productRecommend.pictures.get(0), productRecommend.name));//添加商品推荐图
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager != null && manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = ((GridLayoutManager) manager);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Product rows, type 13, take one column; category titles and banners span the
                    // whole row.
                    return getItemViewType(position) == 13 ? 1 : gridLayoutManager.getSpanCount();
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        // Remaps only base type 13 to the item's own type. Product rows stay at 13, while title
        // and banner rows get their own types.
        if (type == 13) {
            BaseItem item = getValidItem(position);
            if (item != null)
                type = item.getType();
        }
        return type;
    }
}

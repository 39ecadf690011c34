/*
 * Shows one product: reads a product id from the launching intent, fetches the product over HTTP,
 * then fills a top page (slideshow, name, prices, tax, ad line, reviews). The HTML detail is
 * loaded into a web view on a lower page the first time that page is reached. The PullUpToLoadMore
 * container reports where it is through a listener set in bindEvents, and isPositionInTop and
 * barViewInVertex then restyle the two tab buttons and the bar's background alpha. onClicked
 * handles the tab, go-top, tax, parameter and review taps. The tax, parameter and review actions
 * need productDetail, which stays null until a load succeeds.
 */
package com.lannoro.macauwalk.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatRatingBar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.coorchice.library.SuperTextView;
import com.lannoro.lib.util.ScreenUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomProductActionActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.SimpleCallback;
import com.lannoro.macauwalk.dialog.TaxInfoDialog;
import com.lannoro.macauwalk.imageloader.CustomImageLoadingListener;
import com.lannoro.macauwalk.model.ProductDetail;
import com.lannoro.macauwalk.model.ProductReview;
import com.lannoro.macauwalk.ui.NineGridListener;
import com.lannoro.macauwalk.ui.SkipScrollWebView;
import com.lannoro.macauwalk.ui.product.PullUpScrollView;
import com.lannoro.macauwalk.ui.product.PullUpToLoadMore;
import com.lannoro.macauwalk.util.StringUtils;
import com.lannoro.macauwalk.util.TimeUtils;
import com.lannoro.macauwalk.util.ViewUtils;
import com.lannoro.view.custom.NineGridLayout;
import com.lannoro.view.slide.AbstractPagerAdapter;
import com.lannoro.view.slide.SlideShowView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailActivity extends CustomProductActionActivity {

    @Bind(R.id.slide_view)
    SlideShowView mSlideShowView;                              //轮播图
    @Bind(R.id.tv_product_name)
    TextView productNameTextView;                           //产品名
    @Bind(R.id.tv_price)
    TextView priceTextview;                                 //运费价格
    @Bind(R.id.tv_to_shop_price)
    TextView tvToShopPrice;                                  //去商城玩的价格
    @Bind(R.id.tv_product_tax)
    TextView taxProductTextView;                             //产品税
    @Bind(R.id.tv_product_introduce)
    TextView productIntroduceTextview;                       //产品介绍
    @Bind(R.id.tv_all_comment)
    SuperTextView allCommentTextView;                              //全部评论

    @Bind(R.id.content) PullUpToLoadMore content;             //整体ScrollView
    @Bind(R.id.scroll_view) PullUpScrollView scrollView;      //产品介绍界面的 ScrollView
    @Bind(R.id.scroll_view_bottom) PullUpScrollView scrollViewBottom;      //产品详情界面的 ScrollView
    @Bind(R.id.webView) SkipScrollWebView webView;                 //产品详情
    @Bind(R.id.product_tax_layout) View taxLayout;           //税
    @Bind(R.id.bottom_content) View bottomScrollContent;     //产品详情整体内容布局
    @Bind(R.id.btn_go_top) View btnGoTop;                          //go top
    @Bind(R.id.reviewLayout) LinearLayout reviewLayout;     //评论列表

    /**
     * Latch that makes updateBottomScroll load the web view at most once. It is never cleared, so
     * later calls do nothing, even after a reload replaces productDetail.
     */
    private boolean hasShowBottom;

    @Override
    protected void initViews() {
        // The detail stub is inflated before the parent's setup, so its views exist by the time
        // that setup and the lines below run.
        ViewStub viewStub = (ViewStub) findViewById(R.id.detail_view);
        viewStub.inflate();
        super.initViews();

        initBarView();
        // Makes the slideshow square: on a 1080 px wide screen it becomes 1080 px tall.
        mSlideShowView.getLayoutParams().height = ScreenUtils.getScreenWidth(this);
        // Pads the lower page by the top bar's height so its content starts below the bar instead
        // of under it.
        bottomScrollContent.setPadding(0, getTopBarHeight(), 0, 0);
    }

    /**
     * Starts with an opaque white bar. mutate() gives this view its own drawable state, so
     * changing the alpha does not affect other views built from the same resource.
     */
    private void initBarView() {
        mBarView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        mBarView.getBackground().mutate().setAlpha(255);
    }

    /**
     * Used at the container's vertex position: the bar becomes fully transparent and the tab texts
     * are hidden at alpha 0, the reverse of what the bottom position sets.
     */
    private void barViewInVertex() {
        mBarView.getBackground().mutate().setAlpha(0);
        StringUtils.setTextAlpha(0, btnProduct, btnDetail);
        updateButtonsOfBar(false);

    }

    @Override
    protected void bindEvents() {
        super.bindEvents();

        //位置改变时监听
        content.setOnCurrPositionListener(new PullUpToLoadMore.OnCurrPositionListener() {
            @Override
            public void positionInTop() {
                // The top page is showing: select the product tab and hide the go-top button.
                isPositionInTop(true);
            }

            @Override
            public void positionInBottom() {
                // The lower page is showing: select the detail tab, make the bar opaque, then load
                // the detail HTML if that has not happened yet.
                isPositionInTop(false);

                //显示详情
                updateBottomScroll();
            }

            @Override
            public void init() {
                // At start the container is marked as being at the top, with the tab texts hidden
                // until a later position change shows them.
                content.setCurrPosition(true);
                StringUtils.setTextAlpha(0, btnProduct, btnDetail);
            }

            @Override
            public void positionInVertex() {
                barViewInVertex();
            }
        });

    }

    @Override
    protected void showErrorView() {
        // Also hides the product content, so the error view is never drawn over half-filled
        // product views.
        super.showErrorView();
        hideProductView();
    }

    @Override
    public void onCancelEvent() {
        // A cancel only shows the error view if no product has loaded yet; after a successful load
        // the product stays on screen.
        if (productDetail == null)
            showErrorView();
    }

    private void hideProductView(){
        setVisibility(false, content, bottomLayout, centerContent);
    }

    private void showProductView(){
        setVisibility(true, content, bottomLayout, centerContent);
    }

    @Override
    protected void initData() {
        super.initData();
        // The loading view is shown before the id is checked, so it is also up in the brief moment
        // before a bad id ends the screen.
        showLoadingView();

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // Without extras productId keeps its earlier value. Any id of zero or below shows a
            // toast and closes the screen without making a request.
            productId = bundle.getLong("com.lannoro.macauwalk.product_id");
        }
        if(productId <= 0){
            showToast(R.string.product_info_error);
            finish();
        }else {
            loadData();
        }
    }

    private void updateBottomScroll() {
        // Does nothing until a loaded product has non-null detail HTML, and it only runs on the
        // first call that finds one. The HTML is passed through getImageMatchHtml and loaded with
        // an explicit UTF-8 content type.
        if (productDetail != null && productDetail.detail != null)
            if(!hasShowBottom) {
                webView.loadData(StringUtils.getImageMatchHtml(productDetail.detail), "text/html; charset=UTF-8",null);
                hasShowBottom = true;
            }
    }

    @Override
    protected void onReload() {
        // A reload passes true, so its onFinish leaves the loading view as it is.
        loadData(true);
    }

    private void loadData(){
        loadData(false);
    }

    private void loadData(final boolean isReload){

        CustomHttpClient.productDetail(LOG_TAG, productId, new SimpleCallback(this){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Views are filled before the content is shown. If a JSONException is thrown
                    // while filling them, the error view is shown instead.
                    upDataProductDetailView(response);
                    showProductView();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showErrorView();
                }
            }

            @Override
            public void onFail(String errorCode) {
                showErrorView();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Only the first load hides the loading view when the request ends, whether it
                // succeeded or failed.
                if (!isReload)
                    hideLoadingView();
            }
        });
    }

    private void upDataProductDetailView(JSONObject jsonObject) throws JSONException {

        // Each response builds a fresh ProductDetail from its "detail" object, replacing any
        // earlier one.
        productDetail = new ProductDetail();
        productDetail.decoding(jsonObject.optJSONObject("detail"));

        if(productDetail.pictures != null && !productDetail.pictures.isEmpty())
            updateSlideView((ArrayList<String>) productDetail.pictures);
        else{
            // With no pictures a one-item list is passed instead, so the slideshow keeps its
            // square size and shows a single page that does not loop. The height-zero branch of
            // updateSlideView is never reached from here.
            ArrayList<String> defultList = new ArrayList<>();
            defultList.add("not picture");
            updateSlideView(defultList);
        }

        /**产品信息*/
        if (!StringUtils.isEmpty(productDetail.productName))
            productNameTextView.setText(productDetail.productName); //产品名

        if (!StringUtils.isEmpty(productDetail.ad)){ //广告语
            productIntroduceTextview.setText(productDetail.ad);
            setVisibility(true, productIntroduceTextview);
        }else
            setVisibility(false, productIntroduceTextview);

        // The tax row is hidden when the product's noExpressFlag is set and shown otherwise.
        setVisibility(!productDetail.noExpressFlag, taxLayout); //产品税
        taxProductTextView.setText(getString(R.string.product_tax_title,productDetail.taxMny));
        tvToShopPrice.setText(getString(R.string.to_shop_price, StringUtils.numberFormat(productDetail.price)));
        priceTextview.setText(StringUtils.numberFormat(productDetail.expressPrice)); //运费价格

        upDataFavourite(productDetail.favourite);

        updateReview(productDetail);                                        //update评论
        bindNestedScrollWithView(mBarView);

    }

    /**
     * The count is colored pink inside the "all comments" text. An empty or null review list
     * returns before clearing, so rows already in reviewLayout stay. Otherwise the rows are
     * rebuilt, one per review, in list order.
     */
    public void updateReview(ProductDetail productDetail) {
        ViewUtils.setSpecifiedTextsColor(allCommentTextView,
                getString(R.string.comment_all, productDetail.evaluationCount),productDetail.evaluationCount,
                R.color.colorPink);

        List<ProductReview> productReviewList = productDetail.productReviewList;

        if(productReviewList == null || productReviewList.isEmpty())
            return;
        reviewLayout.removeAllViews(); //清除评论内容
        for (ProductReview productReview : productReviewList){
            addReview(productReview);
        }
    }

    private void updateSlideView(final ArrayList<String> banners) {
        if(banners != null && !banners.isEmpty()){//显示轮播图
            AbstractPagerAdapter<String> slideAdapter = new AbstractPagerAdapter<String>(mContext, R.layout.common_slideshow_item, banners) {
                @Override
                public void convert(final View convertView, final int position, String item) {
                    // Each page loads the URL at its position, with its own progress view. A tap
                    // opens the image pager on the full banner list, starting at the tapped page.
                    final View progress = convertView.findViewById(R.id.image_progress);
                    final ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
                    mImageLoader.loadImage(item, imageView, new CustomImageLoadingListener(progress, true));
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntentBuilder.startImagePagerActivity(mContext, banners.toArray(new String[banners.size()]), position);
                        }
                    });
                }
            };
            // Looping is turned off for a single banner, for example the placeholder entry, and on
            // for two or more.
            mSlideShowView.setCanLoop(banners.size() != 1);
            mSlideShowView.setAdapter(slideAdapter)
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator_focused_dark_defult, R.drawable.ic_page_indicator_focused_dark}, getDimensionPixelSize(R.dimen.dp_10))
                    .setPageIndicatorAlign(SlideShowView.PageIndicatorAlign.CENTER_HORIZONTAL);
        }else{                              //没有轮播图
            // A zero height hides the slideshow area completely.
            mSlideShowView.getLayoutParams().height = 0;
        }
    }

    private void isPositionInTop(boolean isTop) {
        // At the top the left (product) button takes the selected style. The bar's alpha is only
        // changed in the other branch, where the bar becomes opaque and the right (detail) button
        // is selected.
        if(isTop){
            btnDetail.setBackground(ContextCompat.getDrawable(mContext, R.drawable.product_right_btn_defult));

            btnProduct.setBackground(ContextCompat.getDrawable(mContext, R.drawable.product_left_btn_select));
            btnDetail.setTextColor(ContextCompat.getColor(mContext, R.color.black_4));
            btnProduct.setTextColor(ContextCompat.getColor(mContext, R.color.white));

        }else {
            btnDetail.setBackground(ContextCompat.getDrawable(mContext, R.drawable.product_right_btn_select));

            btnProduct.setBackground(ContextCompat.getDrawable(mContext, R.drawable.product_left_btn_defult));
            btnDetail.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            btnProduct.setTextColor(ContextCompat.getColor(mContext, R.color.black_4));

            mBarView.getBackground().mutate().setAlpha(255);
            updateButtonsOfBar(true);
        }
        // The go-top button is shown only when the container is away from the top.
        setVisibility(!isTop, btnGoTop);
    }

    private void addReview(ProductReview productReview){
        View commentView = View.inflate(mContext, R.layout.review_list_item, null);
        // Name and content are set only when not empty; otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(productReview.nickname)){
            TextView userNameTextView = (TextView) commentView.findViewById(R.id.username);
            userNameTextView.setText(productReview.nickname);
        }

        if (!TextUtils.isEmpty(productReview.content)){
            TextView contentTextView = (TextView) commentView.findViewById(R.id.content);
            contentTextView.setText(productReview.content);
        }

        // A score of 0 leaves the rating bar untouched. Any other score is shown read-only, so 4
        // shows four stars.
        if(productReview.skuScope !=0){
            AppCompatRatingBar ratingBar = (AppCompatRatingBar) commentView.findViewById(R.id.ratingBar);
            ratingBar.setIsIndicator(true);
            ratingBar.setRating((float)productReview.skuScope);
        }

        TextView tvTime = (TextView) commentView.findViewById(R.id.time);
        // evaluationTime is read as epoch milliseconds; zero or a negative value shows an empty
        // time.
        tvTime.setText(productReview.evaluationTime > 0 ? TimeUtils.formatDate(new Date(productReview.evaluationTime)) : "");

        NineGridLayout nineGridLayout = (NineGridLayout) commentView
                .findViewById(R.id.nineGridLayout);
        // The photo grid is cleared first, and the listener and images are set only when the
        // review has photos.
        nineGridLayout.removeAllViews();
        if (productReview.photos != null && !productReview.photos.isEmpty()) {
            nineGridLayout.setOnHandleImageListener(new NineGridListener(mContext, mImageLoader));
            nineGridLayout.setImageList(productReview.photos);
        }
        reviewLayout.addView(commentView);
    }

    @OnClick({R.id.product_tax_layout, R.id.product_param_layout, R.id.product_comment_layout, R.id.btn_go_top, R.id.btn_product, R.id.btn_detail})
    public void onClicked(View view){
        switch (view.getId()){

            /**税*/
            case R.id.product_tax_layout:
                // The tax dialog gets the product id as a string and only opens once a product has
                // loaded.
                if(productDetail != null)
                    TaxInfoDialog.showDialog(this, LOG_TAG, String.valueOf(productId));
                break;

            /**产品参数*/
            case R.id.product_param_layout:
                if(productDetail != null)
                   IntentBuilder.startProductParamsActivity(mContext, productDetail);
                break;

            /**查看评论*/
            case R.id.product_comment_layout:
                if(productDetail != null)
                    IntentBuilder.startProductReviewListActivity(mContext, productId);
                break;

            /**返回顶部*/
            case R.id.btn_go_top:
            // Go-top and the product tab act the same way: they scroll up only when the container
            // is not already at the top.
            case R.id.btn_product:
                if(!content.isPositionTop())
                    content.scrollToTop();
                break;

            /**详情*/
            case R.id.btn_detail:
                // The detail tab only acts from the top. It scrolls to the lower page and at once
                // makes the bar opaque and both tab texts fully visible, without waiting for the
                // position listener.
                if(content.isPositionTop()) {
                    content.scrollToBottomLayout();
                    updateButtonsOfBar(true);
                    mBarView.getBackground().mutate().setAlpha(255);
                    StringUtils.setTextAlpha(255, btnDetail, btnProduct);
                }
                break;

            default:break;
        }
    }

}

package com.lannoro.macauwalk.activity;

import android.content.Intent;
import android.support.v7.widget.AppCompatRatingBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoro.lib.imageloader.ImageLoader;
import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomPictureActivity;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.VerifyJSONObjectCallback;
import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.event.ProductOrderEvent;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.model.ImageItem;
import com.lannoro.macauwalk.model.Member;
import com.lannoro.macauwalk.model.OrderItemsEvaluation;
import com.lannoro.macauwalk.model.ProductReviewInfo;
import com.lannoro.macauwalk.util.FileUtils;
import com.lannoro.macauwalk.util.RealPathUtils;
import com.lannoro.view.adapter.CustomAdapter;
import com.lannoro.view.adapter.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Reviews the items of an order that await a review: stars, text and up to six photos per item,
 * each sent on its own; when all are sent the order is reported reviewed.
 */
public class ProductReviewAddActivity extends CustomPictureActivity {

    private String orderSn;
    private final List<ReviewItem> reviewItems = new ArrayList<>();
    private ReviewItem pickingItem;

    private class ReviewItem {
        OrderItemsEvaluation item;
        AppCompatRatingBar ratingBar;
        EditText etContent;
        CustomAdapter<ImageItem> imageAdapter;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_product_review_add, true, true);
        setToolbarTitle(getString(R.string.title_product_review_add));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.review_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_review) {
            onDone();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initData() {
        super.initData();
        orderSn = getIntent().getStringExtra("com.lannoro.macauwalk.product_orderSn");
        if (TextUtils.isEmpty(orderSn)) {
            finish();
            return;
        }
        loadData();
    }

    @Override
    protected void onReload() {
        loadData();
    }

    @Override
    protected void onDestroy() {
        OkHttpUtils.getInstance().cancelTag(LOG_TAG);
        super.onDestroy();
    }

    private void loadData() {
        showLoadingView();
        CustomHttpClient.loadReviewWaitList(LOG_TAG, orderSn, new VerifyJSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONArray array = response.optJSONArray("result");
                ViewGroup itemsLayout = (ViewGroup) findViewById(R.id.layout_items);
                itemsLayout.removeAllViews();
                reviewItems.clear();
                for (OrderItemsEvaluation item : OrderItemsEvaluation.decoding(array == null ? new JSONArray() : array)) {
                    if (!item.evaluateFlag) {
                        itemsLayout.addView(createItemView(item, itemsLayout));
                    }
                }
                setVisibility(reviewItems.isEmpty(), findViewById(R.id.tv_empty));
            }

            @Override
            public void accessDenied() {
                reLogin();
            }

            @Override
            public void onFailError(String errorCode) {
                showErrorView();
            }

            @Override
            public void onFinish() {
                hideLoadingView();
            }
        });
    }

    private View createItemView(OrderItemsEvaluation item, ViewGroup parent) {
        final ReviewItem reviewItem = new ReviewItem();
        reviewItem.item = item;
        View view = getLayoutInflater().inflate(R.layout.product_review_add_item, parent, false);
        mImageLoader.loadImage(item.getThumbnail(), (ImageView) view.findViewById(R.id.iv_product));
        ((TextView) view.findViewById(R.id.tv_product_name)).setText(item.productName);
        ((TextView) view.findViewById(R.id.tv_product_sku)).setText(item.skuName);
        reviewItem.ratingBar = (AppCompatRatingBar) view.findViewById(R.id.ratingBar);
        reviewItem.etContent = (EditText) view.findViewById(R.id.et_review_content);
        reviewItem.imageAdapter = new CustomAdapter<ImageItem>(mContext, R.layout.review_image_item, item.photoes) {
            @Override
            public void convert(ViewHolder holder, int position, final ImageItem imageItem) {
                if (imageItem.imageRes > 0) {
                    ImageLoader.loadImage(mContext, imageItem.imageRes, holder.getImageView(R.id.image));
                    holder.setVisibility(R.id.delete_image, View.GONE);
                } else {
                    mImageLoader.loadImage(imageItem.imageUrl, holder.getImageView(R.id.image));
                    View deleteImage = holder.getView(R.id.delete_image);
                    deleteImage.setVisibility(View.VISIBLE);
                    deleteImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reviewItem.item.photoes.remove(imageItem);
                            if (!reviewItem.item.photoes.contains(GlobalConsts.addItem)) {
                                reviewItem.item.photoes.add(GlobalConsts.addItem);
                            }
                            reviewItem.imageAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        };
        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        gridView.setAdapter(reviewItem.imageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (reviewItem.item.photoes.get(position).imageRes > 0) {
                    pickingItem = reviewItem;
                    onChoosePicture(GlobalConsts.IMAGE_REVIEW_MAX_COUNT - reviewItem.item.photoes.size() + 1);
                }
            }
        });
        reviewItems.add(reviewItem);
        return view;
    }

    /**
     * Inserts the photo before the add tile of the item being edited; the tile goes once the item
     * holds the maximum number of photos.
     */
    private void addImage(String path) {
        if (pickingItem == null || TextUtils.isEmpty(path)) {
            return;
        }
        List<ImageItem> photos = pickingItem.item.photoes;
        photos.add(photos.size() - 1, new ImageItem(path));
        if (photos.size() > GlobalConsts.IMAGE_REVIEW_MAX_COUNT) {
            photos.remove(GlobalConsts.addItem);
        }
        pickingItem.imageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void progressAlbum(List<String> images) {
        for (String path : images) {
            if (pickingItem != null && pickingItem.item.photoes.contains(GlobalConsts.addItem)) {
                addImage(path);
            }
        }
    }

    @Override
    protected void progressAlbum(Intent data) {
        addImage(RealPathUtils.getRealPathFromURI(mContext, data.getData()));
    }

    @Override
    protected void progressCamer(final String photoPath) {
        delayedExecuteOnMain(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                addImage(photoPath);
            }
        });
    }

    private void onDone() {
        Member member = AppSetting.getInstance().getMember();
        if (member == null) {
            pleaseLogin();
            return;
        }
        for (ReviewItem reviewItem : reviewItems) {
            if (!reviewItem.item.evaluateFlag && TextUtils.isEmpty(reviewItem.etContent.getText().toString().trim())) {
                showToast(R.string.resource_review_hint);
                reviewItem.etContent.requestFocus();
                return;
            }
        }
        showGeneralProgressDialog("", null);
        submit(member.getIdentify(), 0);
    }

    /**
     * Sends the reviews one after another from the given index, skipping those already sent.
     */
    private void submit(final String nickName, final int index) {
        if (index >= reviewItems.size()) {
            hideProgressDialog();
            showToast(R.string.review_submit_success);
            postEvent(ProductOrderEvent.build(orderSn).isReview(true));
            finish();
            return;
        }
        final ReviewItem reviewItem = reviewItems.get(index);
        if (reviewItem.item.evaluateFlag) {
            submit(nickName, index + 1);
            return;
        }
        // The photos are compressed off the main thread, so the dialog can show while large
        // pictures are scaled; the review is sent from the main thread once they are.
        Observable.create(new Observable.OnSubscribe<List<File>>() {
            @Override
            public void call(Subscriber<? super List<File>> subscriber) {
                List<File> files = new ArrayList<>();
                for (ImageItem imageItem : reviewItem.item.photoes) {
                    if (!TextUtils.isEmpty(imageItem.imageUrl)) {
                        files.add(FileUtils.compressUploadImage(mContext, imageItem.imageUrl));
                    }
                }
                subscriber.onNext(files);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<File>>() {
            @Override
            public void call(List<File> files) {
                ProductReviewInfo reviewInfo = new ProductReviewInfo(nickName, reviewItem.etContent.getText().toString().trim(),
                        reviewItem.item.orderItemsId, reviewItem.ratingBar.getRating());
                CustomHttpClient.addProductReview(LOG_TAG, reviewInfo, files, new VerifyJSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        reviewItem.item.evaluateFlag = true;
                        submit(nickName, index + 1);
                    }

                    @Override
                    public void accessDenied() {
                        hideProgressDialog();
                        reLogin();
                    }

                    @Override
                    public void onFailError(String errorCode) {
                        hideProgressDialog();
                        showToast(R.string.review_submit_fail);
                    }
                });
            }
        });
    }
}

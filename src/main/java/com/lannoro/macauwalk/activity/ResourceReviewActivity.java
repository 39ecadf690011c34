/*
 * Collects a star rating, a text review and up to six photos for one resource, then uploads them
 * together as a review. initData reads the ResourceBundle from the intent and seeds the photo list
 * with GlobalConsts.addItem. Photos that later arrive from the album or the camera are inserted
 * before the last entry, so that item stays at the end, and the grid adapter draws the list
 * directly. The menu action calls onDone, which compresses each photo path and submits everything
 * through CustomHttpClient, closing the screen on success.
 */
package com.lannoro.macauwalk.activity;

import android.content.Intent;
import android.support.v7.widget.AppCompatRatingBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;

import com.lannoro.lib.imageloader.ImageLoader;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomPictureActivity;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.VerifyJSONObjectCallback;
import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.model.ImageItem;
import com.lannoro.macauwalk.model.Member;
import com.lannoro.macauwalk.model.ResourceBundle;
import com.lannoro.macauwalk.util.EditTextFilterUtils;
import com.lannoro.macauwalk.util.FileUtils;
import com.lannoro.macauwalk.util.RealPathUtils;
import com.lannoro.view.adapter.CustomAdapter;
import com.lannoro.view.adapter.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ResourceReviewActivity extends CustomPictureActivity {

    @Bind(R.id.ratingBar)
    AppCompatRatingBar ratingBar;
    @Bind(R.id.tv_rating_descption)
    TextView tvRatingDescription;
    @Bind(R.id.et_review_content)
    EditText contextEitText;
    @Bind(R.id.gridview)
    GridView gridView;

    /**
     * Built over the same imageList object, so changing imageList and then calling updateGridView
     * is how the grid changes.
     */
    private CustomAdapter<ImageItem> imageAdapter;
    /**
     * Holds at most six entries: the picked photos in order, with GlobalConsts.addItem in the last
     * slot until six photos fill the list.
     */
    private List<ImageItem> imageList;
    private ResourceBundle resourceBundle;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_resource_review, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.review_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_review:
                onDone();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        EditTextFilterUtils.setEmojiFilter(contextEitText, 1000);

        imageList = new ArrayList<>();
        imageAdapter = new CustomAdapter<ImageItem>(mContext, R.layout.review_image_item, imageList) {

            @Override
            public void convert(ViewHolder holder, int position, final ImageItem item) {
                // An entry with a positive imageRes is drawn from a drawable resource and gets no
                // delete button; an entry with a file path gets a delete button that calls
                // removeImage for that entry.
                if (item.imageRes > 0) {
                    ImageLoader.loadImage(mContext, item.imageRes, holder.getImageView(R.id.image));
                    holder.setVisibility(R.id.delete_image, View.GONE);
                }
                else if (!TextUtils.isEmpty(item.imageUrl)) {
                    ResourceReviewActivity.this.mImageLoader.loadImage(item.imageUrl, holder.getImageView(R.id.image));
                    View deleteImage = holder.getView(R.id.delete_image);
                    deleteImage.setVisibility(View.VISIBLE);
                    // The listener is set again on every bind and captures the final item, so a
                    // reused cell always removes the entry it currently shows.
                    deleteImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeImage(item);
                        }
                    });
                }
            }
        };
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem item = imageAdapter.getItem(position);
                // Only a drawable-resource entry opens the picker; tapping a photo does nothing
                // here.
                if (item != null && item.imageRes > 0) {
                    // The count includes the add entry, so the argument is the number of free
                    // slots: with two photos plus the add entry, 6 - 3 + 1 = 4.
                    onChoosePicture(6 - imageAdapter.getCount() + 1);
                }
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                syncRatingDescribe(rating);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        // Without a bundle there is no id or type to submit against, so the screen closes at once
        // and the add entry is never seeded.
        resourceBundle = (ResourceBundle) getIntent().getSerializableExtra("com.lannoro.macauwalk.ResourceBundle");
        if (resourceBundle == null) {
            finish();
            return;
        }

        setToolbarTitle(TextUtils.isEmpty(resourceBundle.name) ? getString(R.string.resource_review_message) : resourceBundle.name);

        // imageList is still empty here, so addImage appends this entry directly, and every later
        // insertion goes before it.
        addImage(GlobalConsts.addItem);
    }

    /**
     * Maps the rating to one of five labels by range: 0 to 1 gives score 1, 2.5 gives score 3, and
     * 4.5 gives score 5; a value above 5 leaves the label empty.
     */
    private void syncRatingDescribe(float rating) {
        String describe = "";
        if (rating <= 1) {
            describe = getString(R.string.lable_review_score_1);
        } else if (rating > 1 && rating <= 2) {
            describe = getString(R.string.lable_review_score_2);
        } else if (rating > 2 && rating <= 3) {
            describe = getString(R.string.lable_review_score_3);
        } else if (rating > 3 && rating <= 4) {
            describe = getString(R.string.lable_review_score_4);
        } else if (rating > 4 && rating <= 5) {
            describe = getString(R.string.lable_review_score_5);
        }
        tvRatingDescription.setText(describe);
    }

    /**
     * remove relies on ImageItem equality and returns false when the entry is absent, in which
     * case nothing is redrawn.
     */
    private void removeImage(ImageItem item) {
        if (item != null && imageList.remove(item)) {
            // When six photos fill the list, the add entry has been dropped. Removing one photo
            // leaves five, the add entry is appended again, and the grid is back to six cells.
            if (imageList.size() < 6 && !imageList.contains(GlobalConsts.addItem))
                imageList.add(GlobalConsts.addItem);
            updateGridView();
        }
    }

    /**
     * Inserts just before the last entry so the add entry stays last. With five photos plus the
     * add entry, the insert makes seven, and dropping the final entry leaves six photos and no add
     * cell.
     */
    private void addImage(ImageItem item) {
        if (item != null) {
            if (imageList.isEmpty()) {
                imageList.add(item);
            } else {
                imageList.add(imageList.size() - 1, item);
                if (imageList.size() > 6) {
                    imageList.remove(imageList.size() - 1);
                }
            }
            updateGridView();
        }
    }

    private void updateGridView() {
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when no member is logged in, and stops with a hint and focus on the text box
     * when the trimmed text is empty.
     */
    private void onDone() {
        Member member = AppSetting.getInstance().getMember();
        if (member != null) {
            String content = contextEitText.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                showToast(R.string.resource_review_hint);
                contextEitText.requestFocus();
            } else {
                // The dialog is shown before the photos are compressed, so it covers the
                // compression as well as the request.
                showGeneralProgressDialog("", null);
                float score = ratingBar.getRating();
                // The photos are compressed off the main thread, so the dialog can show while
                // large pictures are scaled; the review is sent from the main thread once they are.
                Observable.create(new Observable.OnSubscribe<List<File>>() {
                    @Override
                    public void call(Subscriber<? super List<File>> subscriber) {
                        List<File> files = null;
                        if (imageList != null) {
                            files = new ArrayList<>();
                            // Only entries with a non-empty imageUrl are compressed and sent;
                            // drawable-only entries are left out.
                            for (ImageItem item : imageList) {
                                if (!TextUtils.isEmpty(item.imageUrl)) {
                                    File file = FileUtils.compressUploadImage(mContext, item.imageUrl);
                                    files.add(file);
                                }
                            }
                        }
                        subscriber.onNext(files);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<File>>() {
                    @Override
                    public void call(List<File> files) {
                        // The callback hides the dialog in onFinish for every outcome. onSuccess
                        // also hides it before closing the screen, and accessDenied sends the user
                        // to reLogin.
                        CustomHttpClient.submitResourceReview(LOG_TAG, resourceBundle.id, resourceBundle.type,
                                member.getIdentify(), score, content, files,
                                new VerifyJSONObjectCallback() {
                                    @Override
                                    public void onSuccess(JSONObject response) {
                                        hideProgressDialog();
                                        showToast(R.string.review_submit_success);
                                        finish();
                                    }

                                    @Override
                                    public void accessDenied() {
                                        reLogin();
                                    }

                                    @Override
                                    public void onFailError(String errorCode) {
                                        showToast(R.string.review_submit_fail);
                                    }

                                    @Override
                                    public void onFinish() {
                                        hideProgressDialog();
                                    }
                                });
                    }
                });
            }
        }
    }

    @Override
    protected void progressAlbum(List<String> photos) {
        // Applies the same insert-before-last and cap-at-six rule to each photo and redraws once
        // after the loop; an empty selection changes nothing.
        if (!photos.isEmpty()) {
            for (String photoPath : photos) {
                if (imageList.isEmpty()) {
                    imageList.add(new ImageItem(photoPath));
                } else {
                    imageList.add(imageList.size() - 1, new ImageItem(photoPath));
                    if (imageList.size() > 6)
                        imageList.remove(imageList.size() - 1);
                }
            }
            updateGridView();
        }
    }

    @Override
    protected void progressAlbum(Intent data) {
        // The picker returns a content URI, which is turned into a file path; an empty path adds
        // nothing.
        String filepath = RealPathUtils.getRealPathFromURI(mContext, data.getData());
        if (!TextUtils.isEmpty(filepath)) {
            addImage(new ImageItem(filepath));
        }
    }

    @Override
    protected void progressCamer(final String photoPath) {
        if (!TextUtils.isEmpty(photoPath)) {
            // The insertion is posted through delayedExecuteOnMain, so the camera photo reaches
            // the list later on the main thread rather than during this call.
            delayedExecuteOnMain(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    addImage(new ImageItem(photoPath));
                }
            });
        }
    }
}

/*
 * Image-loading listener that shows an optional progress view while a load runs and hides it when
 * the load completes or fails. When built with changedScaleType, it also sets the ImageView's
 * scale type to CENTER_CROP at start and on failure.
 */
package com.lannoro.macauwalk.imageloader;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lannoro.lib.imageloader.ImageLoadingListener;

public class CustomImageLoadingListener implements ImageLoadingListener {

    /**
     * May be null, in which case showProgress does nothing.
     */
    private View mProgressView;
    private boolean mChangedScaleType;

    public CustomImageLoadingListener(View progress) {
        this(progress, false);
    }

    public CustomImageLoadingListener(View progress, boolean changedScaleType) {
        mProgressView = progress;
        mChangedScaleType = changedScaleType;
    }

    @Override
    public void onStarted(String uri, ImageView imageview) {
        showProgress(true);
        if (mChangedScaleType) {
            imageview.setScaleType(TextUtils.isEmpty(uri) ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType
                    .CENTER_CROP);
        }
    }

    @Override
    public void onFailed(String uri, ImageView imageview) {
        showProgress(false);
        if (mChangedScaleType) {
            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * Cancellation leaves the progress view in whatever state it was in.
     */
    public void onCancelled(String uri, ImageView imageview) {

    }

    @Override
    public void onComplete(String uri, ImageView imageview) {
        showProgress(false);
    }

    /**
     * Hiding uses GONE, so the progress view also gives up its layout space.
     */
    private void showProgress(boolean isShow) {
        if (mProgressView != null) {
            mProgressView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }
}

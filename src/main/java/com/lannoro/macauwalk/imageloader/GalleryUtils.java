/*
 * Wraps the GalleryFinal picker. init configures it with the app's theme colours and a function
 * set that has the camera on and edit, crop, rotate and preview off. It also sets a photo folder
 * and uses Glide as both its image loader and its scroll pauser. The open methods launch the
 * picker, camera or cropper with a fixed request code and a MyResultCallback. That callback turns
 * the returned PhotoInfo list into file paths for the caller's OnImageCallback and shows failures
 * as a toast. The open methods pass no configuration of their own, so they depend on init having
 * been called first.
 */
package com.lannoro.macauwalk.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.PauseOnScrollListener;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.widget.GFImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.util.DialogUtils;
import com.lannoro.macauwalk.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryUtils {

    /**
     * Request codes passed to GalleryFinal. MyResultCallback receives the code but does not branch
     * on it, so callers cannot tell results apart by code.
     */
    static final int REQUEST_CODE_GALLERY = 1001;
    static final int REQUEST_CODE_CAMERA = 1000;
    static final int REQUEST_CODE_CROP = 1002;
    static final int REQUEST_CODE_EDIT = 1003;

    public interface OnImageCallback {
        void onResult(List<String> images);
    }

    /**
     * maxSize applies only to multi-select; single-select ignores it. The context goes to the
     * callback, which stores it without reading it.
     */
    public static void openGallery(Context context, boolean maltiSelect, int maxSize, OnImageCallback callback) {
        if (maltiSelect) {
            GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, maxSize, new MyResultCallback(context, callback));
        } else {
            GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, new MyResultCallback(context, callback));
        }
    }

    /**
     * Opens the cropper on an existing image file, and the result comes back as a path through the
     * same callback.
     */
    public static void openCrop(Context context, String imagePath, OnImageCallback callback) {
        GalleryFinal.openCrop(REQUEST_CODE_CROP, imagePath, new MyResultCallback(context, callback));
    }

    public static void openCrop(Context context, boolean maltiSelect, int maxSize, OnImageCallback callback) {
        if (maltiSelect) {
            GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, maxSize, new MyResultCallback(context, callback));
        } else {
            GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, new MyResultCallback(context, callback));
        }
    }

    /**
     * Photos taken here are saved in the folder that init passes to setTakePhotoFolder.
     */
    public static void openCamera(Context context, OnImageCallback callback) {
        GalleryFinal.openCamera(REQUEST_CODE_CAMERA, new MyResultCallback(context, callback));
    }

    public static void init(Context context) {
        //设置主题
        ThemeConfig theme = new ThemeConfig.Builder()
                .setTitleBarBgColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setCheckSelectedColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setFabNornalColor(ContextCompat.getColor(context, R.color.light_blue))
                .setFabPressedColor(ContextCompat.getColor(context, R.color.light_blue_pre))
                .build();
        //配置功能
        final FunctionConfig functionConfig = new FunctionConfig.Builder()
                .setEnableCamera(true)
                .setEnableEdit(false)
                .setEnableCrop(false)
                .setEnableRotate(false)
                .setCropSquare(false)
                .setEnablePreview(false)
                .build();

        // Prefers the public DCIM folder for taken and edited photos. If that folder does not
        // exist, it falls back to the app's upload directory from FileUtils.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (!dir.exists()) {
            dir = FileUtils.getUploadDir(context);
        }

        // Arguments: Glide is not paused during normal scrolling and is paused only during flings.
        PauseOnScrollListener listener = new GlidePauseOnScrollListener(false, true);
        //配置imageloader
        CoreConfig coreConfig = new CoreConfig.Builder(context, new GlideImageLoader(), theme)
                .setTakePhotoFolder(dir)
                .setFunctionConfig(functionConfig)
                .setPauseOnScrollListener(listener)
                .setNoAnimcation(true)
                .setEditPhotoCacheFolder(dir)
                .build();
        GalleryFinal.init(coreConfig);
    }

    static class MyResultCallback implements GalleryFinal.OnHanlderResultCallback {

        private Context mContext;
        private OnImageCallback mImageCallback;

        public MyResultCallback(Context context, OnImageCallback callback) {
            mContext = context;
            mImageCallback = callback;
        }

        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // A null list or a missing callback drops the result silently. An empty list still
            // reaches the caller as an empty path list.
            if (resultList != null && mImageCallback != null) {
                List<String> images = new ArrayList<>();
                for (PhotoInfo photoInfo : resultList) {
                    images.add(photoInfo.getPhotoPath());
                }
                mImageCallback.onResult(images);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            DialogUtils.showToast(errorMsg);
        }
    }

    /**
     * Maps GalleryFinal's scroll pause and resume onto Glide's request pausing for the picker's
     * activity.
     */
    static class GlidePauseOnScrollListener extends PauseOnScrollListener {

        public GlidePauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
            super(pauseOnScroll, pauseOnFling);
        }

        @Override
        public void resume() {
            Glide.with(getActivity()).resumeRequests();
        }

        @Override
        public void pause() {
            Glide.with(getActivity()).pauseRequests();
        }
    }

    static class GlideImageLoader implements cn.finalteam.galleryfinal.ImageLoader {

        @Override
        public void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable,
                                 int width, int height) {
            Glide.with(activity)
                    .load("file://" + path)
                    .placeholder(R.drawable.ic_default_cover)
                    .error(R.drawable.ic_default_cover)
                    .override(width, height)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(imageView);
        }

        /**
         * Nothing to clear, because displayImage never puts images in Glide's memory cache.
         */
        @Override
        public void clearMemoryCache() {
        }
    }
}

/*
 * Connects a nine-image grid to the app's image loader and image viewer. Each cell first loads a
 * thumbnail URL derived from the image URL and falls back to the full URL if that load fails.
 * Tapping an image opens a pager activity over the whole list, starting at the tapped position.
 */
package com.lannoro.macauwalk.ui;

import android.content.Context;
import android.widget.ImageView;

import com.lannoro.lib.imageloader.ImageLoader;
import com.lannoro.lib.imageloader.ImageLoadingListener;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.view.custom.NineGridLayout;

import java.util.List;

public class NineGridListener implements NineGridLayout.OnHandleImageListener {
    private Context mContext;
    private ImageLoader mImageLoader;

    public NineGridListener(Context context, ImageLoader imageLoader) {
        mContext = context;
        mImageLoader = imageLoader;
    }

    /**
     * 显示图片
     *
     * @param imageView 显示图片的控件 eg: ImageView
     * @param url       显示图片的url
     */
    @Override
    public void displayImage(ImageView imageView, String url) {
        // The thumbnail URL comes from GlobalConsts.getThumbnail; the original url is kept for the
        // fallback below.
        mImageLoader.loadImage(GlobalConsts.getThumbnail(url), imageView, new ImageLoadingListener() {
            @Override
            public void onStarted(String imageUri, ImageView imageView) {

            }

            @Override
            public void onFailed(String imageUri, ImageView imageView) {
                // The retry uses the original URL with no listener, so if it also fails nothing
                // further is attempted.
                mImageLoader.loadImage(url, imageView);
            }

            @Override
            public void onComplete(String imageUri, ImageView imageView) {

            }
        });
    }

    /**
     * 点击图片
     *
     * @param index 被点击图片的位置
     * @param url   显示的图片url
     * @param list  传入进来的参数 eg: List<String>
     */
    @Override
    public void onClickImage(int index, String url, List<String> list) {
        // The list is copied into an array, and index is passed unchanged as the starting page.
        IntentBuilder.startImagePagerActivity(mContext, list.toArray(new String[list.size()]), index);
    }
}

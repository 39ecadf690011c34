/*
 * Shows a list of image URLs as slideshow pages, each inflated from common_slideshow_item. convert
 * loads the page's URL into its image view through the supplied ImageLoader, passing a
 * CustomImageLoadingListener built on the page's progress view. A tap on any page's image goes to
 * one adapter-wide OnClickListener, which is not told the position.
 */
package com.lannoro.macauwalk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lannoro.lib.imageloader.ImageLoader;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.imageloader.CustomImageLoadingListener;
import com.lannoro.view.slide.AbstractPagerAdapter;

import java.util.Arrays;
import java.util.List;

public class SlideAdapter extends AbstractPagerAdapter<String> {

    private ImageLoader mImageLoader;

    public SlideAdapter(Context context, String[] slideImages, ImageLoader imageLoader) {
        // Arrays.asList wraps the array without copying it, so later writes to slideImages also
        // show through the list handed to the base adapter.
        this(context, Arrays.asList(slideImages), imageLoader);
    }

    public SlideAdapter(Context context, List<String> slide, ImageLoader imageLoader) {
        super(context, R.layout.common_slideshow_item, slide);
        this.mImageLoader = imageLoader;
    }

    @Override
    public void convert(View convertView, int position, final String item) {
        View progress = convertView.findViewById(R.id.image_progress);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
        // A fresh click listener is set on each convert. It reads mOnClickListener only at tap
        // time, so a listener registered after pages already exist still receives taps.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick();
                }
            }
        });
        mImageLoader.loadImage(item, imageView, new CustomImageLoadingListener(progress, true));
    }

    private OnClickListener mOnClickListener;

    public interface OnClickListener {
        void onClick();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.mOnClickListener = listener;
    }
}

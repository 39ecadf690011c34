/*
 * A list adapter of image URLs. Each row binds the iv_gallery view of common_image_item and loads
 * a thumbnail URL built by GlobalConsts.getThumbnail, falling back to the original URL if loading
 * fails. A click goes to a shared listener if one is set, otherwise it opens the image pager at
 * the clicked index. The URL array is kept so the pager receives every image, not only the clicked
 * one.
 */
package com.lannoro.macauwalk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lannoro.lib.imageloader.ImageLoader;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.imageloader.CustomImageLoadingListener;
import com.lannoro.view.adapter.CustomAdapter;
import com.lannoro.view.adapter.ViewHolder;

import java.util.Arrays;
import java.util.List;

/**
 * 默认的图片列表适配器
 */
public class ImageAdapter extends CustomAdapter<String> {

	protected ImageLoader mImageLoader;
	protected String[] mImages;
	protected View.OnClickListener mImageListener;

	public ImageAdapter(Context context, List<String> images, ImageLoader imageLoader) {
		this(context, images.toArray(new String[images.size()]), imageLoader);
	}

	public ImageAdapter(Context context, String[] images, ImageLoader imageLoader) {
		// Arrays.asList gives a fixed-size list backed by this same array, so the adapter data and
		// mImages share their elements.
		super(context, R.layout.common_image_item, Arrays.asList(images));
		mImages = images;
		mImageLoader = imageLoader;
	}

	/**
	 * This is read at bind time, so it applies to rows bound after the call. The shared listener
	 * is not told the row's position.
	 */
	public void setImageListener(View.OnClickListener listener) {
		this.mImageListener = listener;
	}

	@Override
	public void convert(final ViewHolder holder, final int position, final String item) {
		ImageView imageView = holder.getView(R.id.iv_gallery);
		if (mImageListener != null) {
			imageView.setOnClickListener(mImageListener);
		} else {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The final position captured from this bind becomes the pager's starting
					// index.
					IntentBuilder.startImagePagerActivity(mContext, mImages, position);
				}
			});
		}
		mImageLoader.loadImage(GlobalConsts.getThumbnail(item), imageView,
				new CustomImageLoadingListener(holder.getView(R.id.image_progress), true) {
					@Override
					public void onFailed(String url, ImageView imageview) {
						super.onFailed(url, imageview);
						// The retry loads the full-size original when the thumbnail fails.
						mImageLoader.loadImage(item, imageview);
					}
				});
	}
}

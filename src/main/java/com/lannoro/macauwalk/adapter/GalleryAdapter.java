/*
 * An ImageAdapter variant for a horizontal gallery. It binds images, handles clicks and loads a
 * thumbnail with a fallback to the full image, as its parent does, and also gives each item a 10dp
 * right margin.
 */
package com.lannoro.macauwalk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lannoro.lib.imageloader.ImageLoader;
import com.lannoro.lib.util.DensityUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.imageloader.CustomImageLoadingListener;
import com.lannoro.view.adapter.ViewHolder;

import java.util.List;

/**
 * 默认的带边距列表适配器
 */
public class GalleryAdapter extends ImageAdapter {

	public GalleryAdapter(Context context, List<String> images, ImageLoader imageLoader) {
		// The list is copied into an array because the parent keeps the array to pass to the image
		// pager.
		super(context, images.toArray(new String[images.size()]), imageLoader);
	}

	public GalleryAdapter(Context context, String[] images, ImageLoader imageLoader) {
		super(context, images, imageLoader);
	}

	@Override
	public void convert(final ViewHolder holder, final int position, final String item) {
		// This cast requires the item view to sit in a LinearLayout; any other parent's layout
		// params would throw ClassCastException. DensityUtils converts the 10dp margin to pixels.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.getConvertView().getLayoutParams();
		layoutParams.setMargins(0, 0, DensityUtils.dip2px(mContext, 10), 0);

		ImageView imageView = holder.getView(R.id.iv_gallery);
		// A shared listener set through setImageListener takes precedence; otherwise a click opens
		// the pager at this item's position.
		if (mImageListener != null) {
			imageView.setOnClickListener(mImageListener);
		} else {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					IntentBuilder.startImagePagerActivity(mContext, mImages, position);
				}
			});
		}
		// The thumbnail URL is tried first, and if it fails the original URL is loaded into the
		// same view.
		mImageLoader.loadImage(GlobalConsts.getThumbnail(item), imageView,
				new CustomImageLoadingListener(holder.getView(R.id.image_progress), true) {
					@Override
					public void onFailed(String url, ImageView imageview) {
						super.onFailed(url, imageview);
						mImageLoader.loadImage(item, imageview);
					}
				});

	}
}

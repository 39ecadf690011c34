/*
 * Wraps Glide for loading images into ImageViews. Each instance prepares a bitmap request for
 * string models, optionally through a custom URL loader, plus a center-crop transform from Glide's
 * bitmap pool; the gif request is built only on first use. loadImage overloads fill in the
 * instance's default ImageBuilder and a null listener, then branch on isGif. Each load clones the
 * prepared request, so per-call options do not change the shared template. The listener hears
 * onStarted before the request starts, then onFailed or onComplete from Glide's callbacks.
 */
package com.lannoro.lib.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.GifRequestBuilder;
import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;

public final class ImageLoader {

    private Context mContext;
    private final BitmapTypeRequest<String> mBitmapTypeRequest;
    private GifTypeRequest<String> mGifTypeRequest;
    private final CenterCrop mCenterCrop;
    private final ImageBuilder mImageBuilder;

    /**
     * Static helpers load a drawable resource without an instance and ignore ImageBuilder options.
     */
    public static void loadImage(Context context, @DrawableRes int resId, ImageView imageView) {
        Glide.with(context)
                .load(resId)
                .into(imageView);
    }

    public static void loadImage(Fragment fragment, @DrawableRes int resId, ImageView imageView) {
        Glide.with(fragment)
                .load(resId)
                .into(imageView);
    }

    public ImageLoader(Context context) {
        this(context, null, new ImageBuilder());
    }

    public ImageLoader(Context context, ImageBuilder imageBuilder) {
        this(context, null, imageBuilder);
    }

    /**
     * A null glideUrlLoader uses Glide's default loading for string models.
     */
    public ImageLoader(Context context, BaseGlideUrlLoader<String> glideUrlLoader, ImageBuilder imageBuilder) {
        mContext = context;
        if (glideUrlLoader != null) {
            mBitmapTypeRequest = Glide.with(context)
                    .using(glideUrlLoader)
                    .from(String.class)
                    .asBitmap();
        } else {
            mBitmapTypeRequest = Glide.with(context)
                    .from(String.class)
                    .asBitmap();
        }
        // One CenterCrop serves every cropped request of this instance, reusing bitmaps from
        // Glide's pool.
        mCenterCrop = new CenterCrop(Glide.get(context).getBitmapPool());
        // Used by the overloads that take no builder; a null builder makes those overloads do
        // nothing.
        mImageBuilder = imageBuilder;
    }

    public void loadImage(String url, ImageView imageView) {
        loadImage(url, imageView, null, mImageBuilder);
    }

    public void loadImage(String url, ImageView imageView, ImageLoadingListener imageLoadingListener) {
        loadImage(url, imageView, imageLoadingListener, mImageBuilder);
    }

    public void loadImage(String url, ImageView imageView, ImageBuilder options) {
        loadImage(url, imageView, null, options);
    }

    public void loadImage(String url, ImageView imageView, ImageLoadingListener imageLoadingListener, ImageBuilder imageBuilder) {
        // A null builder skips the load entirely, with no listener callback and the view left
        // unchanged.
        if (imageBuilder != null) {
            if (imageLoadingListener != null) {
                imageLoadingListener.onStarted(url, imageView);
            }
            if (imageBuilder.isGif) {
                loadGif(url, imageView, imageLoadingListener, imageBuilder);
            } else {
                loadBitmap(url, imageView, imageLoadingListener, imageBuilder);
            }
        }
    }

    private void loadGif(final String url, final ImageView imageView, final ImageLoadingListener imageLoadingListener, ImageBuilder imageBuilder) {
        // clone gives this call its own copy of the shared request, so its URL, listener and
        // options do not carry into later loads.
        GifRequestBuilder<String> gifRequestBuilder = getGifTypeRequest()
                .clone()
                .load(url)
                .listener(new RequestListener<String, GifDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                        if (imageLoadingListener != null) {
                            imageLoadingListener.onFailed(url, imageView);
                        }
                        // Returning false lets Glide continue its default handling, showing the
                        // error drawable or setting the image.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (imageLoadingListener != null) {
                            imageLoadingListener.onComplete(url, imageView);
                        }
                        return false;
                    }
                });
        // Example: the default R.anim.image_fade_in id is positive, so a fade is applied;
        // animation(0) leaves it out.
        if (imageBuilder.animationResId > 0) {
            gifRequestBuilder.animate(imageBuilder.animationResId);
        }
        // -1 is the builder's unset marker; any other id, including 0, is passed to Glide.
        if (imageBuilder.placeHolderResId != -1) {
            gifRequestBuilder.placeholder(imageBuilder.placeHolderResId);
        }
        if (imageBuilder.errorResId != -1) {
            gifRequestBuilder.error(imageBuilder.errorResId);
        }
        if (!TextUtils.isEmpty(imageBuilder.signature)) {
            gifRequestBuilder.signature(new StringSignature(imageBuilder.signature));
        }
        // into starts the request and clears any earlier request on the same ImageView.
        gifRequestBuilder.into(imageView);
    }

    private void loadBitmap(final String url, final ImageView imageView, final ImageLoadingListener imageLoadingListener, ImageBuilder imageBuilder) {
        // Same option handling as loadGif, but the request comes from beginImageLoad, which also
        // applies cropping.
        BitmapRequestBuilder bitmapRequest = beginImageLoad(url, new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                if (imageLoadingListener != null) {
                    imageLoadingListener.onFailed(url, imageView);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                if (imageLoadingListener != null) {
                    imageLoadingListener.onComplete(url, imageView);
                }
                return false;
            }
        }, imageBuilder.crop);
        if (imageBuilder.animationResId > 0) {
            bitmapRequest.animate(imageBuilder.animationResId);
        }
        if (imageBuilder.placeHolderResId != -1) {
            bitmapRequest.placeholder(imageBuilder.placeHolderResId);
        }
        if (imageBuilder.errorResId != -1) {
            bitmapRequest.error(imageBuilder.errorResId);
        }
        if (!TextUtils.isEmpty(imageBuilder.signature)) {
            bitmapRequest.signature(new StringSignature(imageBuilder.signature));
        }
        bitmapRequest.into(imageView);
    }

    private BitmapRequestBuilder beginImageLoad(final String url, RequestListener<String, Bitmap> requestListener, boolean crop) {
        // crop adds the shared CenterCrop transform; otherwise no transform is set here.
        if (crop) {
            return mBitmapTypeRequest
                    .clone()
                    .load(url)
                    .listener(requestListener)
                    .transform(mCenterCrop);
        } else {
            return mBitmapTypeRequest
                    .clone()
                    .load(url)
                    .listener(requestListener);
        }
    }

    private GifTypeRequest<String> getGifTypeRequest() {
        // Built on first use and then reused, so instances that never load gifs never create this
        // request.
        if (mGifTypeRequest == null) {
            mGifTypeRequest = Glide.with(mContext).from(String.class).asGif();
        }
        return mGifTypeRequest;
    }

}

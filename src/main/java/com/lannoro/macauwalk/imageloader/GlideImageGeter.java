/*
 * Supplies drawables for Html.fromHtml text in a TextView by loading each image URL through Glide.
 * getDrawable returns an empty UrlDrawable placeholder at once. When Glide delivers the image, the
 * target scales it to the configured width, puts it in the placeholder and sets the TextView's
 * text again so the layout uses the new size. Each instance tags itself onto its TextView under
 * R.id.img_tag and keeps its loaded drawables and Glide targets. clear() or clearGifInsideView can
 * then stop animations and cancel requests when the view's content is replaced.
 */
package com.lannoro.macauwalk.imageloader;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.transcode.BitmapToGlideDrawableTranscoder;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lannoro.lib.util.ScreenUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.ui.UrlDrawable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class GlideImageGeter implements Html.ImageGetter, Drawable.Callback {
    private static final String LOG_TAG = "GlideImageGetter";
    private final Context mContext;
    private final TextView mTextView;
    /**
     * Built once in the constructor, so whether images load as animated GIFs or static bitmaps is
     * fixed for the life of this getter.
     */
    private final GenericRequestBuilder<String, ?, ?, GlideDrawable> glide;
    /**
     * Every loaded drawable is added here, animated or not, so stopGifs can stop and detach all of
     * them.
     */
    private final List<GlideDrawable> gifs = new ArrayList<GlideDrawable>();

    /**
     * Targets of every request started by getDrawable, kept so clearTarget can cancel them with
     * Glide.clear.
     */
    private final Set<SimpleTarget> mTargets;

    boolean mNeedAnimate = false;

    private int mWidth;

    /**
     * width is the display width that images are scaled to. A value of 0 or less keeps each
     * image's intrinsic size.
     */
    public GlideImageGeter(Context context, TextView textView, boolean needAnimate, int width) {
        mContext = context;
        mTextView = textView;

        mNeedAnimate = needAnimate;
        mWidth = width;

        glide = createGlideRequest(needAnimate);
        // clear runs before this getter tags the view, so get(mTextView) still returns the
        // previously attached getter, whose text, animations and requests are dropped here.
        clear();
        mTargets = new HashSet<SimpleTarget>();

        mTextView.setTag(R.id.img_tag, this);
    }

    public void clear() {
        GlideImageGeter prev = get(mTextView);
        if (prev != null) {
            mTextView.setText(null);
            stopGifs(prev.gifs);
            clearTarget(prev.mTargets);
            mTextView.setTag(null);
        }
    }

    public GlideImageGeter(Context context, TextView textView) {
        this(context, textView, false, ScreenUtils.getScreenWidth(context));
    }

    @Override
    public Drawable getDrawable(String picUrl) {
        final UrlDrawable urlDrawable = new UrlDrawable();
        // Asks Glide for an mWidth by mWidth size; the final bounds are worked out from the
        // decoded image below.
        final SimpleTarget vt = new SimpleTarget<GlideDrawable>(mWidth, mWidth) {

            @Override
            public void onResourceReady(final GlideDrawable resource, GlideAnimation glideAnimation) {
                boolean realNeedAnimate = false;

                int scaledWidth = resource.getIntrinsicWidth();
                int scaledHeight = resource.getIntrinsicHeight();

                // scale to the configured width, keeping the aspect ratio when it is known
                if (mWidth > 0) {
                    scaledWidth = mWidth;
                    if (resource.getIntrinsicWidth() > 0) {
                        // Height follows the aspect ratio. For example, a 400x300 image with
                        // mWidth 1080 gives 300/400*1080 = 810, so its bounds become 1080x810.
                        scaledHeight = (int) ((1.0 * resource.getIntrinsicHeight() / resource.getIntrinsicWidth()) * mWidth);
                    }
                }
                final Rect rect = new Rect(0, 0, scaledWidth, scaledHeight);
                resource.setBounds(rect);
                urlDrawable.setBounds(rect);
                urlDrawable.setDrawable(resource);

                gifs.add(resource);

                // special callback for Gif
                if (mNeedAnimate && resource.isAnimated()) {
                    realNeedAnimate = true;
                }

                if (realNeedAnimate) {
                    // The placeholder's invalidations go to the getter tagged on the view, whose
                    // invalidateDrawable redraws the TextView. Scheduling calls are ignored.
                    urlDrawable.setCallback(GlideImageGeter.get(mTextView));
                    resource.setLoopCount(GlideDrawable.LOOP_FOREVER);
                    resource.start();
                }
                mTextView.invalidate();
                // reapply the text so the layout picks up the new drawable bounds
                mTextView.setText(mTextView.getText());
            }
        };
        mTargets.add(vt);
        glide.load(picUrl).into(vt);
        return urlDrawable;
    }


    /**
     * Static variant for callers that lack the getter instance. It blanks the text, then stops
     * animations and cancels requests of whichever getter is tagged on the view, and removes that
     * tag. The view must be a TextView, or the cast throws ClassCastException.
     */
    public static void clearGifInsideView(View tv) {
        GlideImageGeter currentGlideImage = GlideImageGeter.get(tv);
        ((TextView) tv).setText(null);
        if (currentGlideImage != null) {
            stopGifs(currentGlideImage.gifs);
            clearTarget(currentGlideImage.mTargets);
            tv.setTag(R.id.img_tag, null);
        }
    }

    public static GlideImageGeter get(View view) {
        // Returns null for a null view or when no getter is tagged. A tag of another type under
        // R.id.img_tag throws ClassCastException.
        return view == null ? null : (GlideImageGeter) (view.getTag(R.id.img_tag) != null ? view.getTag(R.id.img_tag) : null);
    }

    private static void stopGifs(final List<GlideDrawable> gifs) {
        if (gifs == null) return;
        for (GlideDrawable glideDrawable : gifs) {
            if (glideDrawable != null) {
                glideDrawable.stop();
                if (glideDrawable != null) {
                    glideDrawable.setCallback(null);
                }
            }
        }
        // Emptying the list releases the drawables, and a later call finds nothing left to stop.
        gifs.clear();
    }

    private static void clearTarget(final Set<SimpleTarget> mTargets) {
        if (mTargets == null) return;
        for (SimpleTarget target : mTargets) {
            // Cancels each target's request, but the set itself is not emptied.
            Glide.clear(target);
        }
    }

    private GenericRequestBuilder<String, ?, ?, GlideDrawable> createGlideRequest(boolean animated) {
        GenericRequestBuilder<String, ?, ?, GlideDrawable> load;
        // The animated form lets Glide decode GIFs and caches only the source data on disk. The
        // static form decodes to a bitmap and wraps it as a GlideDrawable, so both forms share one
        // target type, and it caches both source and result.
        if (animated) {
            load = Glide.with(mContext)
                    .fromString()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE);
        } else {
            load = Glide.with(mContext)
                    .fromString()
                    .asBitmap()
                    .transcode(new BitmapToGlideDrawableTranscoder(mContext), GlideDrawable.class)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
        }
        return load;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        mTextView.invalidate();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        /* Do nothing */
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        /* Do nothing */
    }

    public static void clearDrawable() {
    }
}

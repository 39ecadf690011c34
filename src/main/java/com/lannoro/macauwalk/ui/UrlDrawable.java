/*
 * Stands in for an image until it is available: the holder draws nothing and reports itself
 * transparent until setDrawable supplies the real drawable. After that it draws that drawable and
 * relays its invalidate and schedule requests to this holder's own callback, so the hosting view
 * redraws and animations keep running.
 */
package com.lannoro.macauwalk.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Placeholder returned to Html.ImageGetter at once; draws the image set later by setDrawable and
 * passes its animation frames on to its own callback.
 */
public class UrlDrawable extends Drawable implements Drawable.Callback {
    private Drawable mDrawable;

    /**
     * Passing null clears the image; invalidateSelf asks the host to redraw at once.
     */
    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mDrawable != null) {
            // Uses the inner drawable's own bounds, which this holder never sets.
            mDrawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (mDrawable != null) {
            mDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (mDrawable != null) {
            mDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return mDrawable != null ? mDrawable.getOpacity() : PixelFormat.TRANSPARENT;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}

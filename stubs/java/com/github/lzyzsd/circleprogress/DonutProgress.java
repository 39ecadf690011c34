// Small stand-in for circleprogress's DonutProgress (the only served version lacks setStartingDegree): a ring
// whose arc, from the starting degree, shows progress out of max, with the percentage in its centre.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mMax = 100;
    private int mProgress;
    private int mStartingDegree;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMax(int max) {
        if (max > 0) {
            mMax = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        // Progress is clamped to 0..max here, so 150 of 100 draws a full ring, whereas the library
        // keeps progress above max as progress modulo max.
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    public void setStartingDegree(int startingDegree) {
        mStartingDegree = startingDegree;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        mRect.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        mRect.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(0xFFDDDDDD);
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(0xFF42A5F5);
        canvas.drawArc(mRect, mStartingDegree, 360f * mProgress / mMax, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFF333333);
        mPaint.setTextSize(size / 5);
        canvas.drawText(mProgress * 100 / mMax + "%", mRect.centerX(), mRect.centerY() + mPaint.getTextSize() / 3, mPaint);
    }
}

/*
 * Shows an image clipped to a rounded rectangle with a separate radius for each corner, and can
 * size itself to keep the drawable's aspect ratio. The three-argument constructor reads the styled
 * attributes once. The four radii become the eight-value array that Path.addRoundRect expects, and
 * an optional mode picks which side is derived from the other. onDraw clips only when some radius
 * is positive and falls back to unclipped drawing for good if clipPath is rejected. onMeasure
 * replaces normal measuring only when there is a drawable and a mode is set.
 */
package com.lannoro.macauwalk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.lannoro.macauwalk.R;

public class CustomRoundedImageView extends AppCompatImageView {
    /**
     * AUTO derives the smaller spec side from the larger one, WIDTH derives width from height, and
     * HEIGHT derives height from width.
     */
    static final int MODE_AUTO = 0;
    static final int MODE_WIDTH = 1;
    static final int MODE_HEIGHT = 2;

    /**
     * -1 means no mode, and onMeasure then defers to the superclass.
     */
    private int mMode = -1;

    private float mLeftTopCornerRadius = 0.0f;
    private float mRightTopCornerRadius = 0.0f;
    private float mLeftBottomCornerRadius = 0.0f;
    private float mRightBottomCornerRadius = 0.0f;

    /**
     * Stays null when every radius is zero, which makes onDraw skip clipping.
     */
    private float[] mRadii = null;

    /**
     * Cleared the first time clipPath throws and never set again.
     */
    private boolean doClip = true;

    /**
     * No attributes are read here, so this instance never clips and measures normally.
     */
    public CustomRoundedImageView(Context context) {
        super(context);
    }

    public CustomRoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // From HONEYCOMB up to but not including JELLY_BEAN_MR2, hardware canvases do not support
        // clipPath, so this view draws in a software layer on those versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        readStyleParameters(context, attrs, defStyle);
    }

    private void readStyleParameters(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CustomRoundedImageView, defStyle, 0);

        try {
            mLeftTopCornerRadius = a.getDimensionPixelSize(0, 0);
            mRightTopCornerRadius = a.getDimensionPixelSize(1, 0);
            mLeftBottomCornerRadius = a.getDimensionPixelSize(2, 0);
            mRightBottomCornerRadius = a.getDimensionPixelSize(3, 0);

            if (mLeftTopCornerRadius < 0.0f || mRightTopCornerRadius < 0.0f
                    || mLeftBottomCornerRadius < 0.0f || mRightBottomCornerRadius < 0.0f) {
                // A negative radius fails inflation with this exception; the finally block still
                // recycles the TypedArray.
                throw new IllegalArgumentException("radius values cannot be negative.");
            }

            if (mLeftTopCornerRadius > 0.0f || mRightTopCornerRadius > 0.0f
                    || mLeftBottomCornerRadius > 0.0f || mRightBottomCornerRadius > 0.0f) {
                // addRoundRect takes x/y pairs clockwise from the top-left, so bottom-right comes
                // before bottom-left. Equal x and y values make each corner circular.
                mRadii = new float[]{mLeftTopCornerRadius, mLeftTopCornerRadius,
                        mRightTopCornerRadius, mRightTopCornerRadius,
                        mRightBottomCornerRadius, mRightBottomCornerRadius,
                        mLeftBottomCornerRadius, mLeftBottomCornerRadius};
            }

            mMode = a.getInt(4, -1);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRadii == null || !doClip) {
            super.onDraw(canvas);
            return;
        }

        try {
            Path path = new Path();
            // The clip is rebuilt on every draw from the current size, so it follows layout
            // changes.
            int w = getWidth(), h = getHeight();
            RectF r = new RectF(0, 0, w, h);
            path.addRoundRect(r, mRadii, Path.Direction.CW);
            canvas.clipPath(path);
        } catch (UnsupportedOperationException e) {
            doClip = false;
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d != null && mMode != -1) {
            // Spec sizes are used whatever the spec mode is, so EXACTLY and AT_MOST are treated
            // alike.
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            switch (mMode) {
                case MODE_AUTO:
                    // Example: a 400x300 spec with a 200x100 drawable; width is larger, so height
                    // becomes ceil(400*100/200) = 200, giving 400x200.
                    if (widthSize > heightSize) {
                        heightSize = (int) Math.ceil((float) widthSize *
                                (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
                    } else {
                        widthSize = (int) Math.ceil((float) heightSize *
                                (float) d.getIntrinsicWidth() / (float) d.getIntrinsicHeight());
                    }
                    break;
                case MODE_WIDTH:
                    // Example: height 300 with a 200x100 drawable gives width ceil(300*200/100) =
                    // 600, which can be wider than the spec allows.
                    widthSize = (int) Math.ceil((float) heightSize *
                            (float) d.getIntrinsicWidth() / (float) d.getIntrinsicHeight());
                    break;
                case MODE_HEIGHT:
                    heightSize = (int) Math.ceil((float) widthSize *
                            (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
                    break;
                default:
                    break;
            }

            // Sizes are set directly without resolveSize, so the derived side is not limited by
            // the parent's constraint.
            setMeasuredDimension(widthSize, heightSize);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

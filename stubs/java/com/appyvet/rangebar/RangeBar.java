// Small stand-in for materialrangebar's RangeBar (library not on Maven Central): a bar with two pins on ticks from
// tickStart to tickEnd every tickInterval (attributes read by name, default 0, 24, 0.5), dragged by touch, with
// each pin's label drawn above it.
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private float mTickStart = 0f;
    private float mTickEnd = 24f;
    private float mTickInterval = 0.5f;
    private int mLeftIndex;
    private int mRightIndex;
    private int mDragging = -1;
    private IRangeBarFormatter mFormatter;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setTextSize(12 * mDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            try {
                // Attributes are matched by bare name and parsed as literal floats, so a resource
                // reference or other non-number is skipped and the default kept; the library
                // resolves its attributes through styled attributes instead.
                if ("tickStart".equals(name)) mTickStart = Float.parseFloat(attrs.getAttributeValue(i));
                if ("tickEnd".equals(name)) mTickEnd = Float.parseFloat(attrs.getAttributeValue(i));
                if ("tickInterval".equals(name)) mTickInterval = Float.parseFloat(attrs.getAttributeValue(i));
            } catch (NumberFormatException ignored) {
            }
        }
        mRightIndex = tickCount() - 1;
    }

    public void setFormatter(IRangeBarFormatter formatter) {
        mFormatter = formatter;
        invalidate();
    }

    public void setRangePinsByValue(float leftPinValue, float rightPinValue) {
        // Values outside the ticks are clamped to the nearest end tick here, and a right value
        // below the left is raised to it, whereas the library throws IllegalArgumentException for
        // out-of-range pin values.
        mLeftIndex = indexOf(leftPinValue);
        mRightIndex = Math.max(mLeftIndex, indexOf(rightPinValue));
        invalidate();
    }

    public String getLeftPinValue() {
        return valueText(mLeftIndex);
    }

    public String getRightPinValue() {
        return valueText(mRightIndex);
    }

    private int tickCount() {
        return Math.max(1, Math.round((mTickEnd - mTickStart) / mTickInterval) + 1);
    }

    private int indexOf(float value) {
        return Math.max(0, Math.min(tickCount() - 1, Math.round((value - mTickStart) / mTickInterval)));
    }

    private String valueText(int index) {
        float value = mTickStart + index * mTickInterval;
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }

    private String label(int index) {
        return mFormatter != null ? mFormatter.format(valueText(index)) : valueText(index);
    }

    private float radius() {
        return 8 * mDensity;
    }

    private float xOf(int index) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * radius();
        return getPaddingLeft() + radius() + (tickCount() > 1 ? width * index / (tickCount() - 1) : 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * radius() + 2 * mPaint.getTextSize()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - radius();
        mPaint.setStrokeWidth(2 * mDensity);
        mPaint.setColor(0xFFCCCCCC);
        canvas.drawLine(xOf(0), y, xOf(tickCount() - 1), y, mPaint);
        mPaint.setColor(0xFFE53935);
        canvas.drawLine(xOf(mLeftIndex), y, xOf(mRightIndex), y, mPaint);
        for (int index : new int[]{mLeftIndex, mRightIndex}) {
            mPaint.setColor(0xFFE53935);
            canvas.drawCircle(xOf(index), y, radius(), mPaint);
            mPaint.setColor(0xFF333333);
            canvas.drawText(label(index), xOf(index), y - radius() - mPaint.getTextSize() / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int index = 0;
        while (index < tickCount() - 1 && event.getX() > (xOf(index) + xOf(index + 1)) / 2) {
            index++;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = Math.abs(event.getX() - xOf(mLeftIndex)) <= Math.abs(event.getX() - xOf(mRightIndex))
                        && !(mLeftIndex == mRightIndex && index > mLeftIndex) ? 0 : 1;
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the touched pin moves to the touched tick
            case MotionEvent.ACTION_MOVE:
                // Dragging a pin here calls no listener, unlike the library's
                // setOnRangeBarChangeListener, so callers only see the new values through the
                // getters.
                if (mDragging == 0) mLeftIndex = Math.min(index, mRightIndex);
                if (mDragging == 1) mRightIndex = Math.max(index, mLeftIndex);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = -1;
                return true;
        }
        return false;
    }
}

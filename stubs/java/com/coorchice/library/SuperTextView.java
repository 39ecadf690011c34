// Small stand-in for SuperTextView (library not on Maven Central): a TextView with a state drawable (from a
// resource or a URL loaded through ImageEngine) and a second one, each shown or hidden.
// The drawable goes to the compound slot given in XML (android:drawableLeft/Top/Right/Bottom); without one it sits
// left of the text, or fills the view when there is no text. The second drawable takes the next XML slot, else right.
package com.coorchice.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {

    private Drawable mDrawable;
    private Drawable mDrawable2;
    private boolean mShowState = true;
    private boolean mShowState2 = true;
    private int mSlot = -1;
    private int mSlot2 = 2;
    private String mUrl;
    private boolean mReady;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable[] given = getCompoundDrawables();
        for (int i = 0; i < 4; i++) {
            if (given[i] == null) continue;
            if (mSlot < 0) {
                mSlot = i;
                mDrawable = given[i];
            } else {
                mSlot2 = i;
                mDrawable2 = given[i];
                break;
            }
        }
        mReady = true;
        apply();
    }

    public void setDrawable(int resId) {
        mUrl = null;
        mDrawable = ContextCompat.getDrawable(getContext(), resId);
        apply();
    }

    public void setUrlImage(final String url) {
        mUrl = url;
        ImageEngine.load(url, new ImageEngine.Callback() {
            @Override
            public void onCompleted(Drawable drawable) {
                if (TextUtils.equals(url, mUrl)) {
                    mDrawable = drawable;
                    apply();
                }
            }
        });
    }

    public void setShowState(boolean show) {
        mShowState = show;
        apply();
    }

    public void setShowState2(boolean show) {
        mShowState2 = show;
        apply();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (mReady) apply();
    }

    private boolean fills() {
        return mSlot < 0 && TextUtils.isEmpty(getText());
    }

    private void apply() {
        Drawable[] slots = new Drawable[4];
        if (mShowState && mDrawable != null && !fills()) slots[mSlot < 0 ? 0 : mSlot] = mDrawable;
        if (mShowState2 && mDrawable2 != null) slots[mSlot2] = mDrawable2;
        setCompoundDrawablesWithIntrinsicBounds(slots[0], slots[1], slots[2], slots[3]);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mShowState && mDrawable != null && fills()) {
            mDrawable.setBounds(0, 0, getWidth(), getHeight());
            mDrawable.draw(canvas);
        }
        super.onDraw(canvas);
    }
}

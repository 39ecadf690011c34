// Small stand-in for FancyButtons' FancyButton (library not on Maven Central): an icon and a text in a row,
// with a background colour and a pressed ("focus") colour.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FancyButton extends LinearLayout {

    // sorted by id, as obtainStyledAttributes needs
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor, android.R.attr.src, android.R.attr.text};

    private final ImageView mIconView;
    private final TextView mTextView;
    private Drawable mNormalBackground;
    private Integer mFocusColor;

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        mNormalBackground = getBackground();
        mIconView = new ImageView(context);
        mIconView.setVisibility(GONE);
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setDuplicateParentStateEnabled(true);
        addView(mIconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Only the platform attributes textSize, textColor, src and text are read here; the
        // library's own fb_ attributes such as fb_text and fb_textColor are ignored, so a layout
        // that sets only those gets a blank button.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        if (a.hasValue(0)) {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(0, 0));
        }
        if (a.hasValue(1)) {
            mTextView.setTextColor(a.getColorStateList(1));
        }
        if (a.hasValue(2)) {
            mIconView.setImageDrawable(a.getDrawable(2));
            mIconView.setVisibility(VISIBLE);
        }
        CharSequence text = a.getText(3);
        a.recycle();
        setText(text == null ? null : text.toString());
    }

    public void setText(String text) {
        mTextView.setText(text);
        mTextView.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    public void setIconResource(int resId) {
        mIconView.setImageResource(resId);
        mIconView.setVisibility(VISIBLE);
    }

    @Override
    public void setBackgroundColor(int color) {
        mNormalBackground = new ColorDrawable(color);
        applyBackground();
    }

    public void setFocusBackgroundColor(int color) {
        mFocusColor = color;
        applyBackground();
    }

    private void applyBackground() {
        Drawable normal = mNormalBackground != null ? mNormalBackground : new ColorDrawable(Color.TRANSPARENT);
        if (mFocusColor == null) {
            setBackground(normal);
            return;
        }
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(mFocusColor));
        states.addState(new int[0], normal);
        setBackground(states);
    }
}

/*
 * Builds a horizontal quantity stepper in code: a minus button, a numeric text field and a plus
 * button, each 32 dp high. Every change, whether from a button or from typing, goes through the
 * field's text and afterTextChanged, which clamps the number to 1..mGoodsStorage, stores it in
 * mAmount and tells the listener. setEditViewText writes the text under the mSilent flag, so
 * changes made by code skip that path.
 */
package com.lannoro.macauwalk.ui.product;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Quantity stepper: [-] amount [+], the amount kept between 1 and the goods storage.
 */
public class AmountView extends LinearLayout implements View.OnClickListener, TextWatcher {

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);

        /**
         * Called with the limit when the user asks for more than mGoodsStorage.
         */
        void onMaxGoods(int goodsStorage);
    }

    private int mAmount = 1;
    private int mGoodsStorage = 1;
    /**
     * True while this class writes the text itself, so afterTextChanged ignores that edit and no
     * listener call or repeated clamping follows.
     */
    private boolean mSilent;
    private OnAmountChangeListener mListener;
    private final EditText mEtAmount;
    private final TextView mBtnDecrease;
    private final TextView mBtnIncrease;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts dp to pixels: at density 2.0 the controls are 64 px square.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        mBtnDecrease = createButton(context, "-");
        addView(mBtnDecrease, new LayoutParams(size, size));
        mEtAmount = new EditText(context);
        mEtAmount.setGravity(Gravity.CENTER);
        mEtAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEtAmount.setMinWidth(size);
        mEtAmount.setPadding(0, 0, 0, 0);
        mEtAmount.setText(String.valueOf(mAmount));
        mEtAmount.addTextChangedListener(this);
        addView(mEtAmount, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
        mBtnIncrease = createButton(context, "+");
        addView(mBtnIncrease, new LayoutParams(size, size));
    }

    private TextView createButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(this);
        return button;
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        mListener = listener;
    }

    public void removeOnAmountChangeListener() {
        mListener = null;
    }

    public EditText getEtAmount() {
        return mEtAmount;
    }

    public int getEditViewNumber() {
        return mAmount;
    }

    /**
     * Sets the shown amount without telling the listener.
     */
    public void setEditViewText(int amount) {
        mSilent = true;
        mAmount = amount;
        mEtAmount.setText(String.valueOf(amount));
        mSilent = false;
    }

    /**
     * Lowers the current amount to the new limit without telling the listener; a larger limit
     * leaves the amount as it is.
     */
    public void setGoods_storage(int goodsStorage) {
        mGoodsStorage = goodsStorage;
        if (mAmount > goodsStorage) {
            setEditViewText(goodsStorage);
        }
    }

    public void setBtnOnClickAble(boolean clickable) {
        mBtnDecrease.setEnabled(clickable);
        mBtnIncrease.setEnabled(clickable);
    }

    public void setEditAble(boolean editable) {
        mEtAmount.setFocusable(editable);
        mEtAmount.setFocusableInTouchMode(editable);
        mEtAmount.setCursorVisible(editable);
    }

    @Override
    public void onClick(View v) {
        // The buttons only change the text; afterTextChanged then updates mAmount and notifies.
        // Any view other than the minus button counts as plus.
        if (v == mBtnDecrease) {
            if (mAmount > 1) {
                mEtAmount.setText(String.valueOf(mAmount - 1));
            }
        } else if (mAmount < mGoodsStorage) {
            mEtAmount.setText(String.valueOf(mAmount + 1));
        } else if (mListener != null) {
            mListener.onMaxGoods(mGoodsStorage);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field keeps the last amount, so clearing the text to retype it sends no
        // notification.
        if (mSilent || TextUtils.isEmpty(s)) {
            return;
        }
        int amount;
        try {
            amount = Integer.parseInt(s.toString());
        } catch (NumberFormatException e) {
            // Text that does not parse as an int, such as digits beyond the int range, falls back
            // to the previous amount.
            amount = mAmount;
        }
        // With storage 5, typing 8 reports onMaxGoods(5), rewrites the text to 5 and notifies 5;
        // typing 0 rewrites it to 1.
        if (amount > mGoodsStorage) {
            if (mListener != null) {
                mListener.onMaxGoods(mGoodsStorage);
            }
            setEditViewText(mGoodsStorage);
            amount = mGoodsStorage;
        } else if (amount < 1) {
            setEditViewText(1);
            amount = 1;
        }
        mAmount = amount;
        if (mListener != null) {
            mListener.onAmountChange(this, amount);
        }
    }
}

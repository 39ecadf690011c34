package com.lannoro.macauwalk.dialog;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.lannoro.macauwalk.R;

/**
 * Base of the dialogs that slide up from the bottom of the screen at full width.
 */
public abstract class CustomBottomDialog extends BaseDialogFragment {

    @Override
    public int initStyle() {
        return R.style.BottomDialogStyle;
    }

    @Override
    protected void initWindow() {
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}

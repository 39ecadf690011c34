/*
 * Builds a plain Dialog for a support-library DialogFragment from a layout and theme that
 * subclasses supply, then runs a fixed chain of hooks on it. onCreateDialog creates the dialog,
 * binds views into it, then lets subclasses read arguments and set up views and events, so every
 * later hook can use the bound fields. The dialog field is shared by these steps and cleared in
 * onDestroyView.
 */
package com.lannoro.macauwalk.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.view.Window;

import butterknife.ButterKnife;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.util.DialogUtils;

public abstract class BaseDialogFragment extends DialogFragment {

    public Dialog dialog;
    /**
     * Keeps this default only until onCreateDialog replaces it with the runtime subclass's simple
     * name, so each subclass logs under its own name.
     */
    public String  LOG_TAG = "BaseDialogFragment";


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG_TAG = getClass().getSimpleName();

        initDialog();
        bindView();
        initWindow();
        initDatas();
        initView();
        bindEvents();

        // Keeps the fragment instance across configuration changes instead of recreating it.
        setRetainInstance(true);

        return dialog;
    }


    protected void bindView() {
        ButterKnife.bind(this, dialog);
    }

    protected void initWindow() {

    }

    public void initDatas() {
        // getBundleData is called only when arguments were set; with none it is skipped.
        Bundle bundle = getArguments();
        if (bundle != null) {
            getBundleData(bundle);
        }
    }

    public void bindEvents() {

    }

    public void initDialog() {
        int layoutId = initContentView();
        if (layoutId <= 0) {
            dismiss();
        }

        int theme=initStyle();
        // A non-positive style from initStyle becomes 0, which makes Dialog use its default theme.
        dialog = new Dialog(getActivity(),theme>0?theme:0);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.setCanceledOnTouchOutside(true);//点弹窗外面消失
        dialog.setContentView(layoutId);
        setCancelable(true);
    }

    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        dialog = null;
        super.onDestroyView();
    }

    /**
     * 获取弹窗内容ui
     */
    @LayoutRes
    public abstract int initContentView();

    public abstract void initView();

    public abstract void getBundleData(Bundle bundle);

    public abstract int initStyle();


    /**
     * Does nothing once the fragment has no activity; otherwise the toast is posted to the UI
     * thread, so it may be called from background callbacks.
     */
    public void showToast(@StringRes final int resid) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showToast(resid);
            }
        });
    }

    public void showToast(@Nullable final String message) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showToast(message);
            }
        });
    }
}

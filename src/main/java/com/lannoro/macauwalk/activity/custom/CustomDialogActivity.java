/*
 * Adds dialog and toast helpers on top of the base activity and implements the IBasePopView calls.
 * Alert, toast, hide and most progress-dialog calls are posted to the UI thread. A single
 * CustomProgressDialog is shared across calls. showProgressDialog creates it on first use and
 * reconfigures it on each call. hideProgressDialog dismisses and drops it, and onDestroy dismisses
 * any dialog still held.
 */
package com.lannoro.macauwalk.activity.custom;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.lib.BaseActivity;
import com.lannoro.macauwalk.dialog.CustomProgressDialog;
import com.lannoro.macauwalk.interfaces.IBasePopView;
import com.lannoro.macauwalk.util.DialogUtils;

/**
 * 带对话框的Activity基类
 */
public abstract class CustomDialogActivity extends BaseActivity implements IBasePopView {

    /**
     * Shared progress dialog. It is null before first use and after hideProgressDialog, so the
     * next show builds a new one.
     */
    private CustomProgressDialog mProgressDialog;

    protected void showAlertDialog(int resId) {
        showAlertDialog(getString(resId), false);
    }

    protected void showAlertDialog(String message) {
        showAlertDialog(message, false);
    }

    protected void showAlertDialog(String message, boolean cancelable) {
        showAlertDialog(message, cancelable, null);
    }

    /**
     * 警告对话框
     *
     * @param message  Dialog message.
     * @param cancelable 是否可取消
     */
    protected void showAlertDialog(final String message, final boolean cancelable, final DialogInterface.OnClickListener listener) {
        // Any exception while building or showing the alert is caught and dropped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                    builder.setMessage(message);

                    builder.setCancelable(cancelable);

                    builder.setPositiveButton(R.string.ok, listener);

                    builder.show();
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void showToast(int resId) {
        showToast(getString(resId));
    }

    @Override
    public void showToast(int resId, int formatArgsId) {
        // The second resource id is resolved to a string and used as the only format argument of
        // the first.
        showToast(getString(resId, getString(formatArgsId)));
    }

    @Override
    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showToast(message);
            }
        });
    }

    protected void showConfirmDialog(int stringid, DialogInterface.OnClickListener listener) {
        DialogUtils.showConfirmDialog(this, stringid, listener);
    }

    @Override
    public void showProgressDialog() {
        showProgressDialog(true);
    }

    @Override
    public void showProgressDialog(final boolean hasOkHttp) {
        // Uses an empty message and a non-null listener, so this dialog is cancelable. On cancel
        // it is dismissed, and when hasOkHttp is true, requests tagged with LOG_TAG are cancelled
        // before onCancelEvent runs.
        showProgressDialog("", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                if (hasOkHttp) {
                    OkHttpUtils.getInstance().cancelTag(LOG_TAG);
                    onCancelEvent();
                }
            }
        });
    }

    protected void showProgressDialog(int resId) {
        showProgressDialog(getString(resId));
    }

    /**
     * Hook called after a cancel has cancelled this screen's tagged requests; empty here.
     */
    public void onCancelEvent() {

    }

    protected void showProgressDialog(String message) {
        showProgressDialog(message, null);
    }

    protected void showProgressDialog(int resId, DialogInterface.OnCancelListener listener) {
        showProgressDialog(getString(resId), listener);
    }

    protected void showProgressDialog(final String message, final DialogInterface.OnCancelListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mProgressDialog == null) {
                        mProgressDialog = new CustomProgressDialog(mContext);
                    }
                    mProgressDialog.setMessage(message);
                    // The dialog is cancelable only when a listener is given, so without one the
                    // user cannot cancel it.
                    mProgressDialog.setCancelable(listener != null);
                    mProgressDialog.setOnCancelListener(listener);
                    mProgressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same steps as the UI-thread version, but runs on the caller's thread, so it must be called
     * from the UI thread.
     */
    protected void showGeneralProgressDialog(final String message, final DialogInterface.OnCancelListener listener) {
        try {
            if (mProgressDialog == null) {
                mProgressDialog = new CustomProgressDialog(mContext);
            }
            mProgressDialog.setMessage(message);
            mProgressDialog.setCancelable(listener != null);
            mProgressDialog.setOnCancelListener(listener);
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // Dropped even when it was not showing, so the next show starts with a new
                    // dialog.
                    mProgressDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window is not left attached to the
        // destroyed activity.
        if (mProgressDialog != null) {//避免调用onDestory的时候进程没有关闭
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroy();
    }

}

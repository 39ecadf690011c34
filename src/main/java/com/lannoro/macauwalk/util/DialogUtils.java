/*
 * Shows confirm and alert dialogs and a custom toast. The dialog overloads fill in defaults and
 * funnel into two worker methods, which build the AlertDialog inside runOnUiThread so they can be
 * called from any thread. Toasts use the application context and a single static Toast, so each
 * new message cancels the one still on screen.
 */
package com.lannoro.macauwalk.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.application.CustomApplication;

public class DialogUtils {
    /**
     * Shared by all toast calls and touched only inside the synchronized showToast(String).
     */
    private static Toast toast;

    ////////////////////////////////////////////////////////////////////////////////
    /* 弹出对话框 */
    ////////////////////////////////////////////////////////////////////////////////
    public static void showConfirmDialog(final Activity activity, final int stringRes,
                                         final DialogInterface.OnClickListener listener) {
        showConfirmDialog(activity, activity.getString(stringRes), listener);
    }

    public static void showConfirmDialog(final Activity activity, final String message,
                                         final DialogInterface.OnClickListener listener) {
        showConfirmDialog(activity, message, listener, null);
    }

    /**
     * Confirm dialogs always carry the "message" title and both buttons; a null listener still
     * lets its button dismiss the dialog.
     */
    public static void showConfirmDialog(final Activity activity, final String message,
                                         final DialogInterface.OnClickListener listener,
                                         final DialogInterface.OnClickListener cancelListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialogStyle);
                builder.setTitle(R.string.message);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.confirm, listener);
                builder.setNegativeButton(R.string.cancel, cancelListener);
                builder.show();
            }
        });
    }

    public static void showAlertDialog(final Activity activity, final int stringRes) {
        showAlertDialog(activity, activity.getString(stringRes));
    }

    public static void showAlertDialog(final Activity activity, final String message) {
        showAlertDialog(activity, message, null);
    }

    public static void showAlertDialog(final Activity activity, final String message, boolean cancelable) {
        showAlertDialog(activity, message, cancelable, null);
    }

    /**
     * Dialogs from this overload, and from the shorter ones that reach it, are not cancelable:
     * showAlertDialog(activity, "msg") passes a null listener here and ends at the worker with
     * cancelable false, so only the OK button closes it.
     */
    public static void showAlertDialog(Activity activity, final String message, DialogInterface.OnClickListener listener) {
        showAlertDialog(activity, message, false, listener);
    }

    /**
     * Alert dialogs have no title and a single OK button.
     */
    public static void showAlertDialog(final Activity activity, final String message, final boolean cancelable,
                                       final DialogInterface.OnClickListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any exception while building or showing the dialog is caught and dropped, so the
                // caller gets neither a dialog nor an error.
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialogStyle);
                    builder.setMessage(message);
                    builder.setCancelable(cancelable);
                    builder.setPositiveButton(R.string.ok, listener);
                    builder.show();
                } catch (Exception e) {
                }
            }
        });
    }

    public static void showToast(int resId) {
        showToast(CustomApplication.getInstance().getString(resId));
    }

    /**
     * synchronized so two threads cannot interleave the cancel-and-replace of the shared toast.
     */
    public static synchronized void showToast(String message) {
        try {
            LayoutInflater inflater = LayoutInflater.from(CustomApplication.getInstance());
            View layout = inflater.inflate(R.layout.ui_custom_toast, null);
            TextView textview = (TextView) layout.findViewById(R.id.toast_message);
            textview.setText(message);
            // The size is read in pixels and set with COMPLEX_UNIT_PX, so the dimension is not
            // scaled a second time as sp.
            textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, CustomApplication.getInstance().getResources()
                    .getDimensionPixelSize(R.dimen.text_size_14));

            // Cancelling the previous toast first keeps messages from queueing up behind each
            // other.
            if (toast != null) {
                toast.cancel();
                toast = null;
            }

            toast = new Toast(CustomApplication.getInstance());
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        } catch (Exception e) {
            // If inflating or showing the custom layout fails, a plain system toast with the same
            // text is shown instead.
            Toast.makeText(CustomApplication.getInstance(), message, Toast.LENGTH_LONG).show();
        }
    }
}

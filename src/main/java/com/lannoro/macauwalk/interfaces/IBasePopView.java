package com.lannoro.macauwalk.interfaces;

/**
 * 通用 弹出框
 *
 */
public interface IBasePopView {

    /**
     * Show progress dialog.
     */
    void showProgressDialog();

    /**
     * Show progress dialog.
     *
     * @param cancel the cancel flag
     */
    void showProgressDialog(boolean cancel);

    /**
     * Hide progress dialog.
     */
    void hideProgressDialog();

    /**
     * Show toast.
     *
     * @param resId the res id
     */
    void showToast(int resId);

    /**
     * Show toast.
     *
     * @param message the message
     */
    void showToast(String message);

    /**
     * Show toast.
     *
     * @param resId    the res id
     * @param duration the duration
     */
    void showToast(int resId, int duration);
}

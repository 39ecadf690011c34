/*
 * Adds UI helpers to the framework fragment: toasts, alert dialogs and one reused progress dialog,
 * all posted through mHandler, which init creates. Show and hide of the progress dialog go through
 * the same handler queue, so they run in the order they were called. The shared mProgressDialog
 * field is touched only inside posted runnables or in onDestroyView. onDestroyView tears down in a
 * fixed order: it drops pending posts, unsubscribes the delayed timer, dismisses a still-open
 * dialog and then calls the parent. init must run before any helper that posts, because each one
 * dereferences mHandler.
 */
package com.lannoro.macauwalk.fragment.lib;

import android.content.DialogInterface;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;

import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.macauwalk.dialog.CustomProgressDialog;
import com.lannoro.macauwalk.interfaces.IBasePopView;
import com.lannoro.macauwalk.util.DialogUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public abstract class BaseFragment extends com.lannoro.frame.fragment.BaseFragment implements IBasePopView {
    /**
     * Delay used by delayedExecute: the RxJava timer fires once, 2 seconds after subscribing, and
     * passes 0L to onNext.
     */
    static final int DEFAULT_DELAY_SECOND = 2;
    /**
     * Holds only the most recent delayedExecute subscription, so that one is the only timer
     * cancelled in onDestroyView.
     */
    private Subscription mSubscription;
    private CustomProgressDialog mProgressDialog;
    protected ReferenceHandler mHandler;

    public BaseFragment(@LayoutRes int contentLayout) {
        super(contentLayout);
    }

    public BaseFragment(@LayoutRes int contentLayout, ActivityOptions options) {
        super(contentLayout, options);
    }

    @CallSuper
    @Override
    protected void init() {
        // Created in init rather than in the constructor; subclasses that override init must call
        // super, as @CallSuper asks, or every posting helper will dereference null.
        mHandler = new ReferenceHandler(this);
    }

    public void delayedExecute(Action1<Long> onNext) {
        mSubscription = Observable.timer(DEFAULT_DELAY_SECOND, TimeUnit.SECONDS).subscribe(onNext);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (mHandler != null) {
            // Passing null removes every pending runnable and message, so toasts, dialogs and view
            // changes queued for this view do not run after it is gone.
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        // The queued hide is dropped above, so a dialog still showing is dismissed here.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void showToast(int resId) {
        // Resources are read through the attached activity; when the fragment is detached, the
        // toast is skipped rather than letting getString fail.
        if (getActivity() == null) {
            return;
        }
        showToast(getString(resId));
    }

    @Override
    public void showToast(int resId, int formatArgsId) {
        if (getActivity() == null) {
            return;
        }
        // The second id is resolved to text and used as the single format argument, filling a
        // pattern such as one with a single %s.
        showToast(getString(resId, getString(formatArgsId)));
    }

    @Override
    public void showToast(final String message) {
        // Posted so the toast runs in order with the other queued UI work and is dropped if the
        // view is destroyed first.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showToast(message);
            }
        });
    }

    protected void showAlertDialog(final String message, final DialogInterface.OnClickListener onClickListener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // mActivity is read when the runnable runs, not when it is posted.
                DialogUtils.showAlertDialog(mActivity, message, onClickListener);
            }
        });
    }

    protected void showProgressDialog(int resId) {
        showProgressDialog(getString(resId));
    }

    protected void showProgressDialog(String message) {
        showProgressDialog(message, null);
    }

    @Override
    public void showProgressDialog() {
        // The no-argument form assumes an OkHttp request belongs to this fragment, so cancelling
        // the dialog also cancels requests tagged LOG_TAG.
        showProgressDialog(true);
    }

    @Override
    public void showProgressDialog(final boolean hasOkHttp) {
        showProgressDialog("", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {//取消对话框跟请求
                dialog.dismiss();
                if (hasOkHttp) {
                    // Only requests tagged with this fragment's LOG_TAG are cancelled along with
                    // the dialog; requests under other tags continue.
                    OkHttpUtils.getInstance().cancelTag(LOG_TAG);
                }
            }
        });
    }

    protected void showProgressDialog(final String message, final DialogInterface.OnCancelListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // One dialog instance is reused; a second show before any hide only updates
                    // the message and listener on that same dialog.
                    if (mProgressDialog == null) {
                        mProgressDialog = new CustomProgressDialog(mActivity);
                    }
                    mProgressDialog.setMessage(message);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setOnCancelListener(listener);
                    mProgressDialog.show();
                } catch (Exception e) {
                    // Any exception while creating or showing the dialog is printed and swallowed,
                    // and the field keeps whatever state it had reached.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void hideProgressDialog() {
        // Always posted, so a hide that follows a show still queued runs after it; the field is
        // checked inside because a post may run after another hide.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // Cleared even when the dialog was not showing, so the next show builds a
                    // fresh dialog for the current mActivity.
                    mProgressDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

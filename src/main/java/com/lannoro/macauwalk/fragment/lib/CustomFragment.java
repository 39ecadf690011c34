/*
 * Extends BaseFragment with an image loader that uses one cover drawable for its placeholder,
 * error and empty states, plus helpers that show or hide views by id. Views are looked up once and
 * cached in mViews. Every show and hide is posted through mHandler, so it runs in call order and
 * is dropped when onDestroyView clears pending posts. The error view is a ViewStub inflated on
 * first show and wired to a reload button that hides it and calls the onReload hook. The login
 * checks show a toast and open the login activity when AppSetting reports no login.
 */
package com.lannoro.macauwalk.fragment.lib;

import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;

import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.lib.imageloader.ImageBuilder;
import com.lannoro.lib.imageloader.ImageLoader;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.model.AppSetting;

public abstract class CustomFragment extends BaseFragment {
    /**
     * Caches views by id so repeated show/hide avoids findViewById; entries live as long as the
     * fragment's view.
     */
    private SparseArray<View> mViews = new SparseArray<>();
    /**
     * Built in init, so it is null until super.init() has run in this class.
     */
    protected ImageLoader mImageLoader;

    public CustomFragment(@LayoutRes int contentLayout) {
        this(contentLayout, ActivityOptions.build());
    }

    public CustomFragment(@LayoutRes int contentLayout, ActivityOptions options) {
        super(contentLayout, options);
    }

    @CallSuper
    @Override
    protected void init() {
        super.init();
        mImageLoader = new ImageLoader(mActivity, ImageBuilder.create()
                .placeHolder(R.drawable.ic_default_cover)
                .errorRes(R.drawable.ic_default_cover)
                .emptyRes(R.drawable.ic_default_cover)
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super, which has already removed pending posts that could refill the
        // cache, so a recreated view never reuses views from the old hierarchy.
        mViews.clear();
    }

    protected void showView(final int viewId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                View view = mViews.get(viewId);
                if (view == null) {
                    // On a cache miss the view is looked up once; an id absent from the layout is
                    // silently ignored and not cached, so it is looked up again on the next call.
                    view = findViewById(viewId);
                    if (view == null) {
                        return;
                    }
                    mViews.put(viewId, view);
                }
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    protected void hideView(int viewId) {
        hideView(viewId, false);
    }

    protected void hideView(final int viewId, final boolean required) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Without required, a view that was never shown or cached is left alone and no
                // lookup is made; required forces the lookup and caches the result.
                View view = mViews.get(viewId);
                if (view != null) {
                    view.setVisibility(View.GONE);
                } else if (required) {
                    view = findViewById(viewId);
                    if (view != null) {
                        mViews.put(viewId, view);
                        view.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    protected void showErrorView() {//防止重复加载ViewStub
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A ViewStub can be inflated only once, so the inflated view is cached under the
                // stub's id and reused on every later show.
                View view = mViews.get(R.id.error_view);
                if (view == null) {
                    ViewStub errorViewStub = (ViewStub) findViewById(R.id.error_view);
                    view = errorViewStub.inflate();
                    View reloadBtn = view.findViewById(R.id.btn_reload);
                    reloadBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The hide is only posted, while onReload runs immediately, so the
                            // reload starts while the error view is still visible.
                            hideErrorView();
                            onReload();
                        }
                    });
                    mViews.put(R.id.error_view, view);
                }
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Does nothing by default; subclasses override it to retry their loading after the reload
     * button is pressed.
     */
    protected void onReload() {
    }

    protected void hideErrorView() {
        // Takes effect only once showErrorView has cached the inflated view; before that it does
        // nothing, because required is false.
        hideView(R.id.error_view);
    }

    protected void showLoadingView() {
        showView(R.id.progress_view);
    }

    protected void hideLoadingView() {
        hideView(R.id.progress_view);
    }

    protected boolean checkLogined() {
        // Returns true when logged in; otherwise it shows a toast, opens the login screen and
        // returns false, so callers can stop the action.
        if (AppSetting.getInstance().isLogined()) {
            return true;
        } else {
            showToast(R.string.message_please_login);
            IntentBuilder.startLoginActivity(mActivity);
            return false;
        }
    }

    public void reLogin() {
        showToast(R.string.member_authentication_failure);
        IntentBuilder.startLoginActivity(mActivity);
    }

    public int getDimensionPixelSize(int id) {
        // Needs mActivity to be set; the dimension is converted to whole pixels by the resources.
        return mActivity.getResources().getDimensionPixelSize(id);
    }
}

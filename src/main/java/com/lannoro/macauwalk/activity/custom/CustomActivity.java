/*
 * Base screen class that builds the toolbar frame, caches views by id, and toggles loading and
 * error panels. When setContentView is called with supportActionBar, it wraps the screen layout in
 * a toolbar layout, inflates the caller's layout into body_frame, and records the bar flags that
 * initViews later reads to style the status bar. The mViews SparseArray is a cache shared by the
 * title, show/hide and error-view helpers. showView, hideView and showErrorView post their work to
 * the UI thread. The class also offers login checks that open the login screen, and a 300 ms
 * double-tap guard.
 */
package com.lannoro.macauwalk.activity.custom;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.lib.imageloader.ImageBuilder;
import com.lannoro.lib.imageloader.ImageLoader;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.log.MyLog;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.util.BarUtils;

/**
 * Activity基类
 */

public abstract class CustomActivity extends CustomDialogActivity {

    /**
     * Cache of views keyed by resource id, filled lazily by showView, hideView with required,
     * showErrorView and the custom title. It is created in initViews or by the first custom title.
     */
    public SparseArray<View> mViews;

    protected Toolbar mToolbar;

    /**
     * Set by setContentView(int, boolean, boolean) and read by initViews to choose the bar
     * styling.
     */
    private boolean supportActionBar;

    /**
     * Set by setContentView(int, boolean, boolean) and read by initViews, supportToolbar and
     * setToolbarTitle to pick the white or default toolbar style.
     */
    private boolean supportWhiteBar;

    /**
     * Time in milliseconds of the last click isFastClick accepted. It starts at 0, so against the
     * system clock the first click passes.
     */
    private long lastTime = 0;

    protected ImageLoader mImageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState, ActivityOptions activityOptions) {
        super.onCreate(savedInstanceState, activityOptions);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MyLog.d(LOG_TAG, "onResume");
    }

    @Override
    protected void initData() {
        // All three image states (placeholder, empty and error) use the same default cover
        // drawable.
        mImageLoader = new ImageLoader(this, ImageBuilder.create()
                .placeHolder(R.drawable.ic_default_cover)
                .emptyRes(R.drawable.ic_default_cover)
                .errorRes(R.drawable.ic_default_cover));
    }

    //初始化视图
    @Override
    protected void initViews() {
        super.initViews();

        // An existing cache is kept, so views already cached are not lost.
        if (mViews == null) {
            mViews = new SparseArray<>();
        }

        initStatusBarHeight();

        // The white bar takes precedence: when both flags are true only the white-toolbar adapter
        // runs. When neither was set by setContentView, no bar styling is applied.
        if (supportWhiteBar)
            BarUtils.adapterWhiteToolBars(this);
        else if (supportActionBar)
            BarUtils.setDeafultBarStatus(this);
    }

    /**
     * Shows the authentication-failure message, then opens the login screen. pleaseLogin does the
     * same with a different message.
     */
    public void reLogin() {
        showToast(R.string.member_authentication_failure);
        IntentBuilder.startLoginActivity(mContext);
    }

    public int getTopBarHeight() {
        return BarUtils.getTopBarHeight(mContext);
    }

    public void initStatusBarHeight() {
        BarUtils.initStatusHeight(this);
    }

    public void initBottomBarStatus() {
        BarUtils.initNavigationBar(this);
    }

    protected void setContentView(int layoutResID, boolean supportActionBar) {
        setContentView(layoutResID, supportActionBar, false);
    }

    /**
     * Both flags must be stored first because supportToolbar, called below, reads supportWhiteBar
     * to pick the arrow icon and background.
     */
    protected void setContentView(int layoutResID, boolean supportActionBar, boolean supportWhiteBar) {
        this.supportWhiteBar = supportWhiteBar;

        this.supportActionBar = supportActionBar;

        if (supportActionBar) {

            if (supportWhiteBar) {
                setContentView(R.layout.custom_white_toolbar_layout);
            } else {
                setContentView(R.layout.custom_toolbar_layout);
            }

            supportToolbar();

            FrameLayout bodyFrame = (FrameLayout) findViewById(R.id.body_frame);

            // Clears whatever the wrapper layout placed in body_frame so only the caller's layout
            // remains. With attachToRoot true, inflate adds that layout directly to the frame.
            bodyFrame.removeAllViews();

            LayoutInflater.from(this).inflate(layoutResID, bodyFrame, true);

        } else {
            setContentView(layoutResID);
        }
    }

    /**
     * -1 is the sentinel meaning "use colorPrimary" in the default, non-white style.
     */
    protected void supportToolbar() {
        supportToolbar(-1);
    }

    /**
     * 支持返回上一个页面的工具栏
     */
    protected void supportToolbar(int backgroundColorResId) {

        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        // Cleared so no default title text shows; visible titles go through setToolbarTitle
        // instead.
        mToolbar.setTitle("");

        setSupportActionBar(mToolbar);

        // The white style keeps the layout's toolbar background and uses a black back arrow.
        // Otherwise the background is set to the given color, or colorPrimary for -1, with a white
        // arrow.
        if (supportWhiteBar) {
            mToolbar.setNavigationIcon(ContextCompat.getDrawable(mContext, R.drawable.bar_return_black_vector));
        } else {
            mToolbar.setBackgroundColor(ContextCompat.getColor(this, backgroundColorResId == -1 ? R.color.colorPrimary : backgroundColorResId));
            mToolbar.setNavigationIcon(ContextCompat.getDrawable(mContext, R.drawable.bar_return_white_vector));
        }

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    public int getDimensionPixelSize(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    /**
     * White-bar screens get a centered custom title tinted title_color. Other screens get the
     * centered custom title in its layout's own color.
     */
    protected void setToolbarTitle(String title) {
        if (supportWhiteBar) {
            setToolbarTitle(title, true, R.color.title_color);
        } else {
            setToolbarTitle(title, true);
        }
    }

    /**
     * 设置titile
     */
    protected void setToolbarTitle(String title, boolean isCustom) {
        setToolbarTitle(title, isCustom, -1);
    }

    /**
     * Does nothing until supportToolbar has set mToolbar. In custom mode the title TextView is
     * inflated once, centered in the toolbar and cached under tv_actionbar, and later calls only
     * change its text. titleTextColor is a color resource id; only positive values are applied, so
     * -1 keeps the layout's color.
     */
    protected void setToolbarTitle(String title, boolean isCustom, int titleTextColor) {
        if (mToolbar == null)
            return;

        if (isCustom) {
            // A freshly created cache cannot hold the title yet, so the lookup is skipped and a
            // new title view is built.
            if (mViews == null) {
                mViews = new SparseArray<>();
            } else {
                TextView textviewTitle = (TextView) mViews.get(R.id.tv_actionbar);
                if (textviewTitle != null) {
                    textviewTitle.setText(title);
                    return;
                }
            }

            View viewActionBar = getLayoutInflater().inflate(R.layout.common_title, null);

            Toolbar.LayoutParams params = new Toolbar.LayoutParams(
                    Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

            TextView titleTextview = (TextView) viewActionBar.findViewById(R.id.tv_actionbar);

            // The size is set in raw pixels because getDimensionPixelSize has already converted
            // the dimension.
            titleTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimensionPixelSize(R.dimen.toolBarTitleSize));

            titleTextview.setText(title);

            if (titleTextColor > 0) {
                titleTextview.setTextColor(ContextCompat.getColor(mContext, titleTextColor));
            }

            mViews.put(R.id.tv_actionbar, titleTextview);

            // The title view wraps its width, fills the toolbar height and is centered.
            mToolbar.addView(viewActionBar, params);

        } else {
            mToolbar.setTitle(title);
        }
    }

    /**
     * 显示View
     */
    protected void showView(final int viewId) {
        // Looks in the cache first, then falls back to findViewById and caches a hit. An id not
        // present in the layout is silently ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = mViews.get(viewId);
                if (view == null) {
                    view = findViewById(viewId);

                    if (view == null) {
                        return;
                    } else {
                        mViews.put(viewId, view);
                    }
                }
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    protected void hideView(int viewId) {
        hideView(viewId, false);
    }

    protected void setVisibility(boolean isVisible, View... view) {
        if (view != null && view.length > 0) {
            for (View mView : view) {
                if (mView != null) {
                    mView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * Without required, only views already cached are hidden, and an id never cached is left
     * untouched. With required, the layout is searched and the found view is cached before it is
     * hidden.
     */
    protected void hideView(final int viewId, final boolean required) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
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

    /**
     * Hook run by the error view's reload button after the error view is hidden; empty here.
     */
    protected void onReload() {

    }

    /**
     * Takes effect only after showErrorView has cached the inflated error view, because hideView
     * is called without the required flag.
     */
    protected void hideErrorView() {
        hideView(R.id.error_view);
    }

    protected void showLoadingView() {
        showView(R.id.progress_view);
    }

    protected void showErrorView() {

        // On the first call error_view is a ViewStub. It is inflated, its btn_reload button is
        // wired to hide the error and call onReload, and the inflated view is cached under the
        // same id. Later calls, and hideErrorView, then reuse that cached view instead of the
        // stub.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //获使用当前的view容器
                View view = mViews.get(R.id.error_view);
                if (view == null) {

                    //如果获取不到
                    ViewStub errorViewStub = (ViewStub) findViewById(R.id.error_view);

                    //实例化要显示的布局
                    view = errorViewStub.inflate();

                    //设置重新加载按钮
                    View reloadBtn = view.findViewById(R.id.btn_reload);

                    reloadBtn.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            hideErrorView();

                            onReload();
                        }
                    });

                    //把实例化出来的布局放到view容器中
                    mViews.put(R.id.error_view, view);
                }
                //显示要操作的view
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns true when AppSetting reports a logged-in user. Otherwise it prompts, opens the login
     * screen and returns false so the caller can stop.
     */
    protected boolean checkLogined() {
        if (!AppSetting.getInstance().isLogined()) {
            pleaseLogin();
            return false;
        }
        return true;
    }

    protected void pleaseLogin() {
        showToast(R.string.message_please_login);
        IntentBuilder.startLoginActivity(this);
    }

    protected void hideLoadingView() {
        hideView(R.id.progress_view);
    }

    /**
     * Returns true for a call within 300 ms of the last accepted call, and rejected calls do not
     * move lastTime. Example: a click accepted at t=1000 makes a call at 1200 return true, while a
     * call at 1350 returns false and becomes the new reference.
     */
    public boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastTime < 300) {
            return true;
        } else {
            lastTime = now;
            return false;
        }
    }
}

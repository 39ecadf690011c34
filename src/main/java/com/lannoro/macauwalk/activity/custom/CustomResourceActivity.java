/*
 * Base screen for resource list and detail pages built on CustomMapActivity. setContentView wraps
 * the subclass layout in a shared shell whose SwipeRefreshLayout hosts it, with pulling disabled
 * until autoRefresh enables it. Subclasses load data in onRefreshData and stop the spinner with
 * onRefreshComplete. The bar's back, save, share and ask-way controls all route through one click
 * listener to overridable hooks. onNestedScrollChanged restyles those controls when alpha crosses
 * 200, and updateButtonBar then lets subclasses react.
 */
package com.lannoro.macauwalk.activity.custom;

import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.lannoro.lib.util.ScreenUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.amap.CustomMapActivity;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * 资源集合页 / 资源详情页面<br/>
 * -- 包含收藏和导航功能
 */

public abstract class CustomResourceActivity extends CustomMapActivity {

    @Bind(R.id.bar)
    protected View mBarView;
    @Bind(R.id.nav_back)
    protected FancyButton backButton;
    @Bind(R.id.nav_saveitems)
    protected FancyButton saveitemButton;
    @Bind(R.id.nav_share)
    protected FancyButton shareButton;
    @Bind(R.id.nav_askway)
    protected RelativeLayout askwayButton;

    protected LayoutInflater mLayoutInflater;

    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Current button style. It starts true, so the first onNestedScrollChanged with alpha below
     * 200 applies the translucent style.
     */
    private boolean isTransparent = true;


    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // custom_resource_layout becomes the content view. The requested layout is inflated
        // without a parent and added inside its refresh_layout.
        super.setContentView(R.layout.custom_resource_layout);
        mLayoutInflater = LayoutInflater.from(mContext);

        mSwipeRefreshLayout = ((SwipeRefreshLayout) findViewById(R.id.refresh_layout));
        mSwipeRefreshLayout.addView(mLayoutInflater.inflate(layoutResID, null));
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary));
        // The spinner stops below the top bar plus 20dp, so it is not drawn under the bar.
        mSwipeRefreshLayout.setProgressViewOffset(
                false, 0, getTopBarHeight() + getResources().getDimensionPixelSize(R.dimen.dp_20));
        // Pulling stays off until autoRefresh enables it. After that, each pull calls
        // onRefreshData through this listener.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshData();
            }
        });

    }

    protected void autoRefresh() {
        mSwipeRefreshLayout.setEnabled(true);
        // setRefreshing is posted to the view's message queue, so it runs after this call returns
        // rather than inside it.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }


    protected abstract void onRefreshData();


    /**
     * Subclasses call this when onRefreshData's work ends, to stop the spinner.
     */
    protected void onRefreshComplete() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The bar starts fully opaque. mutate keeps this alpha on this view's own copy of the
        // background.
        mBarView.getBackground().mutate().setAlpha(255);

        ScreenUtils.setStatusBarColor(this, R.color.transparent);

        backButton.setOnClickListener(buttonClickListener);
        saveitemButton.setOnClickListener(buttonClickListener);
        shareButton.setOnClickListener(buttonClickListener);
        askwayButton.setOnClickListener(buttonClickListener);
    }

    /**
     * One listener serves all four controls and chooses the hook by view id. Any other id is
     * ignored.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.nav_back:
                    onBack();
                    break;
                case R.id.nav_saveitems:
                    onClickWish();
                    break;
                case R.id.nav_share:
                    onClickShare();
                    break;
                case R.id.nav_askway:
                    onClickAskway();
                    break;
                default:
                    break;
            }
        }
    };


    protected void onClickWish() {
    }

    protected void onClickShare() {
    }

    protected void onClickAskway() {
    }


    protected void onNestedScrollChanged(int alpha) {
        // The threshold is 200: alpha 150 passes false and 220 passes true. Nothing changes unless
        // the result differs from isTransparent.
        updateButtonsOfBar(alpha >= 200);
    }

    private void updateButtonsOfBar(boolean isTransparent) {
        if (this.isTransparent != isTransparent) {
            this.isTransparent = isTransparent;
            int bgColor = ContextCompat.getColor(this,
                    this.isTransparent ? R.color.transparent : R.color.translucent);
            int focusColor = ContextCompat.getColor(this,
                    this.isTransparent ? R.color.light_blue_pre : R.color.translucent_pre);

            // button bg/fc
            backButton.setBackgroundColor(bgColor);
            backButton.setFocusBackgroundColor(focusColor);
            saveitemButton.setBackgroundColor(bgColor);
            saveitemButton.setFocusBackgroundColor(focusColor);
            shareButton.setBackgroundColor(bgColor);
            shareButton.setFocusBackgroundColor(focusColor);

            // askway layout height
            if (askwayButton.getVisibility() == View.VISIBLE) {
                if (this.isTransparent) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) askwayButton.getLayoutParams();
                    params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    askwayButton.setLayoutParams(params);
                    askwayButton.setBackgroundResource(R.drawable.nav_border_selector);
                } else {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) askwayButton.getLayoutParams();
                    params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    askwayButton.setLayoutParams(params);
                    askwayButton.setBackgroundResource(R.drawable.nav_circle_selector);
                }
            }

            // Hook for subclasses, called only after an actual style change.
            updateButtonBar();
        }
    }


    protected void updateButtonBar() {

    }


    protected void updateSaveitemButton(final boolean flag) {
        // Posted to the UI thread, so it can be called from any thread. With flag true, the
        // saved-icon variant follows isTransparent as read when the runnable runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag) {
                    saveitemButton.setIconResource(isTransparent() ?
                            R.drawable.nav_saveditems_pre2 : R.drawable.nav_saveditems_pre);
                } else {
                    saveitemButton.setIconResource(R.drawable.nav_saveditems);
                }
            }
        });
    }


    protected boolean isTransparent() {
        return isTransparent;
    }
}

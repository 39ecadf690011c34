/*
 * Base screen for a scrolling product page whose top bar fades in as the content scrolls.
 * bindNestedScrollWithView attaches a GradientViewNestedScrollListener to scroll_view. Each alpha
 * it reports passes through onNestedScrollChanged, which fades the bar background and the two tab
 * texts. It then lets updateButtonsOfBar swap button colours, icons and the bottom line when the
 * bar becomes fully opaque or stops being so. The cart badge is refreshed in onResume and updated
 * from BadgeBarEvent messages. Subclasses supply the share action and call
 * bindNestedScrollWithView once the fields are bound, because the initial alpha step uses mBarView
 * and the buttons.
 */
package com.lannoro.macauwalk.activity.custom;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.lib.util.ScreenUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.event.BadgeBarEvent;
import com.lannoro.macauwalk.ui.GradientViewNestedScrollListener;
import com.lannoro.macauwalk.util.AndroidUtils;
import com.lannoro.macauwalk.util.BadgeUtils;
import com.lannoro.macauwalk.util.BarUtils;
import com.lannoro.macauwalk.util.StringUtils;

import mehdi.sakout.fancybuttons.FancyButton;

import org.greenrobot.eventbus.Subscribe;

/**
 * 产品（商品）详情（滚动）页
 * <BR/>
 * -- 渐变状态栏 + NestedScrollView监听滚动时改变状态栏的透明度
 * <BR/>
 * -- 根据滚动状态判断背景字体的颜色
 */
public abstract class CustomProductScrollActivity extends CustomActivity {

    @Bind(R.id.bar)
    public View mBarView;
    @Bind(R.id.toolbar_bottom_line)
    public View mBarBottomLine;

    @Bind(R.id.nav_back)
    public FancyButton backButton;
    @Bind(R.id.nav_cart)
    public FancyButton cartButton;
    @Bind(R.id.nav_share)
    public FancyButton shareButton;
    @Bind(R.id.tv_cart_badge)
    public TextView cartBadgeTextView;

    @Bind(R.id.btn_product)
    public TextView btnProduct;
    @Bind(R.id.btn_detail)
    public TextView btnDetail;

    @Bind(R.id.center_content)
    public LinearLayout centerContent;

    /**
     * Last alpha applied to the bar. The value -1 matches no real alpha, so the first
     * onNestedScrollChanged call always applies, even for 0.
     */
    private int currentAlpha = -1;
    /**
     * Style flag last applied by updateButtonsOfBar. It starts true, so the initial alpha 0 (which
     * passes false) triggers the first restyle.
     */
    private boolean isTransparent = true;

    @Override
    protected void initViews() {
        super.initViews();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,
                ActivityOptions.build()
                        .supportEventBus(true)
        );

        // From API 21 the status bar is made transparent with dark text and status_view is shown
        // in its place. On older versions status_view is hidden.
        if (AndroidUtils.isMoreThanAPI21()) {
            // 设置状态栏为半透明/避免闪动 | 设置状态栏字体为暗色
            ScreenUtils.setStatusBarColor(this, R.color.transparent);
            BarUtils.setStatusBarFontDark(this, true);
            setVisibility(true, findViewById(R.id.status_view));
        } else {
            // 隐藏状态栏
            setVisibility(false, findViewById(R.id.status_view));
        }
    }

    @Override
    public void setToolbarTitle(String title) {
        TextView tvClass = null;
        // Does nothing when the current layout has no tv_title. Otherwise the view is made visible
        // with the new title.
        if (findViewById(R.id.tv_title) != null) {
            tvClass = (TextView) findViewById(R.id.tv_title);
        }

        if (tvClass != null) {
            tvClass.setText(title);
            tvClass.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 获取购物车
        BadgeUtils.getSharedPreferencesCartNum(true);
    }

    @Subscribe
    public void onEventMainThread(BadgeBarEvent e) {
        // The event can arrive while the badge view is unbound, so a null field simply drops it.
        if (e == null || cartBadgeTextView == null) return;
        cartBadgeTextView.setVisibility(e.isShow ? View.VISIBLE : View.GONE);
        cartBadgeTextView.setText(e.numb);
    }

    @Override
    protected void bindEvents() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回
                finish();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享
                onClickShareBar();
            }
        });

        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 购物车
                if (!checkLogined()) return;
                IntentBuilder.startProductCartActivity(mContext);
            }
        });
    }


    protected abstract void onClickShareBar();


    /**
     * The bar background and both tab texts are re-applied only when alpha differs from
     * currentAlpha. mutate keeps the alpha off other users of the same drawable.
     * updateButtonsOfBar runs on every call but does its own change check: alpha 255 passes true
     * and 254 passes false.
     */
    protected void onNestedScrollChanged(int alpha) {
        if (currentAlpha != alpha) {
            currentAlpha = alpha;
            // bar-view background-alpha
            mBarView.getBackground().mutate().setAlpha(currentAlpha);
            // center-content text-alpha
            StringUtils.setTextAlpha(alpha, btnDetail, btnProduct);
        }

        updateButtonsOfBar(currentAlpha >= 255);
    }

    public void bindNestedScrollWithView(View bar) {
        NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        if (nestedScrollView == null) {
            return;
        }

        // Screen width
        int slideHeight = ScreenUtils.getScreenWidth(this);
        // The fade distance given to the listener is screen width minus top bar height, for
        // example 1080 - 168 = 912 px.
        int barHeight = getTopBarHeight();
        slideHeight = slideHeight - barHeight;

        // Without a bar view, no listener is set and no initial state is applied.
        if (bar != null && nestedScrollView != null) {
            GradientViewNestedScrollListener listener = new GradientViewNestedScrollListener(bar, slideHeight);
            listener.setOnScrollChanged(new GradientViewNestedScrollListener.OnScrollChanged() {
                @Override
                public void onChanged(int alpha) {
                    onNestedScrollChanged(alpha);
                }
            });
            // Once the listener is installed, alpha 0 is applied immediately. This makes the bar
            // start transparent before any scroll and flips isTransparent from true to false.
            nestedScrollView.setOnScrollChangeListener(listener);
            // init
            onNestedScrollChanged(0);
        }
    }

    /**
     * Acts only when the flag changes. true gives transparent button backgrounds with a white
     * focus colour, and false gives translucent ones with translucent_pre. setBarButtonType then
     * picks the matching icons.
     */
    public void updateButtonsOfBar(boolean isTransparent) {
        if (this.isTransparent != isTransparent) {
            this.isTransparent = isTransparent;
            int bgColor, focusColor;

            bgColor = ContextCompat.getColor(this,
                    this.isTransparent ? R.color.transparent : R.color.translucent);
            focusColor = ContextCompat.getColor(this,
                    this.isTransparent ? R.color.white : R.color.translucent_pre);

            // button bg/fc
            backButton.setBackgroundColor(bgColor);
            backButton.setFocusBackgroundColor(focusColor);
            cartButton.setBackgroundColor(bgColor);
            cartButton.setFocusBackgroundColor(focusColor);
            shareButton.setBackgroundColor(bgColor);
            shareButton.setFocusBackgroundColor(focusColor);

            setBarButtonType(this.isTransparent);
        }
    }


    /**
     * Receives the isTransparent flag from updateButtonsOfBar. true selects the black and gray
     * icons and shows mBarBottomLine; false selects the white icons and hides it.
     */
    private void setBarButtonType(boolean isTranslucent) {
        if (isTranslucent) {
            shareButton.setIconResource(R.drawable.bar_share_black);
            cartButton.setIconResource(R.drawable.bar_cart_black);
            backButton.setIconResource(R.drawable.bar_return_gray_vector);
            // setVisible
            setVisibility(true, mBarBottomLine);
        } else {
            shareButton.setIconResource(R.drawable.bar_share_white);
            cartButton.setIconResource(R.drawable.bar_cart);
            backButton.setIconResource(R.drawable.bar_return_white_vector);
            // setInvisible
            setVisibility(false, mBarBottomLine);
        }
    }

}

/*
 * Gives trip screens a shared top bar: the bar starts fully opaque, subclasses report scroll
 * progress through onNestedScrollChanged to set its background alpha, and the navigation buttons
 * switch colour set only when that alpha reaches 255. The back button closes the screen and the
 * map button opens the route map using the days and points each subclass supplies.
 */
package com.lannoro.macauwalk.activity;

import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.Bind;

import com.lannoro.lib.util.ScreenUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.model.LocationPoint;

import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

public abstract class TripCommonActivity extends CustomActivity {

    @Bind(R.id.nav_back)
    FancyButton backButton;
    @Bind(R.id.nav_add)
    FancyButton addButton;
    @Bind(R.id.nav_map)
    FancyButton mapButton;
    @Bind(R.id.nav_more)
    FancyButton moreButton;

    @Bind(R.id.bar) View mBarView;

    @Override
    protected void initViews() {
        super.initViews();
        // mutate gives this bar its own drawable state so the alpha change does not reach other
        // views sharing the same background.
        mBarView.getBackground().mutate().setAlpha(255);
        ScreenUtils.setStatusBarColor(this, R.color.transparent);
    }

    @Override
    protected void bindEvents() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentBuilder.startPolylineActivity(mContext, getPoints(), getDays());
            }
        });
    }

    /**
     * Start values match the opaque bar set in initViews, so a first report of 255 changes
     * nothing.
     */
    private int currentAlpha = 255;
    private boolean isTransparent = true;

    protected void onNestedScrollChanged(int alpha) {
        if (currentAlpha != alpha) {
            currentAlpha = alpha;
            mBarView.getBackground().mutate().setAlpha(alpha);
        }
        // Buttons take the transparent colours only at alpha 255 or more; e.g. 254 keeps the
        // translucent set.
        updateButtonsOfBar(alpha >= 255);
    }

    private void updateButtonsOfBar(boolean transparent) {
        if (isTransparent != transparent) {
            isTransparent = transparent;
            int bgColor = ContextCompat.getColor(this,
                    isTransparent ? R.color.transparent : R.color.translucent);
            int focusColor = ContextCompat.getColor(this,
                    isTransparent ? R.color.light_blue_pre : R.color.translucent_pre);

            backButton.setBackgroundColor(bgColor);
            backButton.setFocusBackgroundColor(focusColor);
            // Hidden buttons are skipped, so a button shown later keeps its old colours until the
            // next switch.
            if (addButton.getVisibility() == View.VISIBLE) {
                addButton.setBackgroundColor(bgColor);
                addButton.setFocusBackgroundColor(focusColor);
            }
            if (mapButton.getVisibility() == View.VISIBLE) {
                mapButton.setBackgroundColor(bgColor);
                mapButton.setFocusBackgroundColor(focusColor);
            }
            if (moreButton.getVisibility() == View.VISIBLE) {
                moreButton.setBackgroundColor(bgColor);
                moreButton.setFocusBackgroundColor(focusColor);
            }
        }
    }

    /**
     * Day count and route points are handed to the map screen on each map tap.
     */
    protected abstract int getDays();
    protected abstract ArrayList<LocationPoint> getPoints();
}

/*
 * Vertical layout holding a tab row, a divider, and a container that stacks the content view, a
 * dimming mask and a popup layout; setDropDownMenu fills them and pairs tab i with popup view i. A
 * tab click goes through switchMenu, which closes any open popup, then opens the clicked one and
 * tints its tab unless it was already open. closeMenu, which a tap on the mask also runs, undoes
 * this. mCurrentTab holds the open tab's index or -1, and every method that touches a tab or popup
 * reads it.
 */
package com.lannoro.macauwalk.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoro.macauwalk.R;

import java.util.List;

/**
 * A row of tabs over a content view; tab i opens popup view i over the content, with a dimmed
 * mask that closes it.
 */
public class DropDownMenu extends LinearLayout {
    private final LinearLayout mTabLayout;
    private final FrameLayout mContainer;
    private final FrameLayout mPopupLayout;
    private final View mMaskView;
    /**
     * -1 when no popup is open; otherwise it is also the index of the tinted tab and of the
     * visible popup child.
     */
    private int mCurrentTab = -1;
    /**
     * Null until setFirstTabText is called; after that it overrides tab 0's label on every
     * rebuild.
     */
    private String mFirstTabText;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        View line = new View(context);
        line.setBackgroundColor(0xFFDDDDDD);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        mContainer = new FrameLayout(context);
        // Height 0 with weight 1 lets the container take all the space left under the tabs and the
        // divider.
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mMaskView = new View(context);
        mMaskView.setBackgroundColor(0x88000000);
        mMaskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        // Not attached yet; setDropDownMenu adds it to the container after the mask.
        mPopupLayout = new FrameLayout(context);
    }

    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        mTabLayout.removeAllViews();
        // Clearing the container also detaches the mask and the popup layout, which must happen
        // before they are added again, since a view can have only one parent.
        mContainer.removeAllViews();
        mPopupLayout.removeAllViews();
        // Reset because the old tabs and popups are gone; without it closeMenu would index removed
        // children.
        mCurrentTab = -1;
        // 12dp converted to pixels, e.g. 24 px at a density of 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < tabTexts.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(padding, padding, padding, padding);
            tab.setText(i == 0 && mFirstTabText != null ? mFirstTabText : tabTexts.get(i));
            tab.setTextColor(ContextCompat.getColor(getContext(), R.color.title_color));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchMenu(index);
                }
            });
            mTabLayout.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Child order sets drawing order: the content at the bottom, the mask over it, the popup
        // layout on top.
        mContainer.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mMaskView.setVisibility(GONE);
        mContainer.addView(mMaskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPopupLayout.setVisibility(GONE);
        mContainer.addView(mPopupLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (View view : popupViews) {
            view.setVisibility(GONE);
            mPopupLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void switchMenu(int index) {
        // Trace: with tab 1 open, clicking tab 1 gives reopen false, so it only closes; clicking
        // tab 2 closes tab 1 and then opens tab 2.
        boolean reopen = index != mCurrentTab;
        closeMenu();
        // A tab with no popup view at its index only closes the open menu.
        if (!reopen || index >= mPopupLayout.getChildCount()) {
            return;
        }
        mCurrentTab = index;
        ((TextView) mTabLayout.getChildAt(index)).setTextColor(ContextCompat.getColor(getContext(), R.color.blue_1));
        mPopupLayout.getChildAt(index).setVisibility(VISIBLE);
        mPopupLayout.setVisibility(VISIBLE);
        mMaskView.setVisibility(VISIBLE);
    }

    /**
     * Sets the text of the tab whose menu is open.
     */
    public void setTabText(String text) {
        // Has no effect while every popup is closed.
        if (mCurrentTab != -1) {
            ((TextView) mTabLayout.getChildAt(mCurrentTab)).setText(text);
        }
    }

    /**
     * Sets the first tab's text; kept for setDropDownMenu when the tabs are not built yet.
     */
    public void setFirstTabText(String text) {
        mFirstTabText = text;
        if (mTabLayout.getChildCount() > 0) {
            ((TextView) mTabLayout.getChildAt(0)).setText(text);
        }
    }

    public void closeMenu() {
        if (mCurrentTab == -1) {
            return;
        }
        ((TextView) mTabLayout.getChildAt(mCurrentTab)).setTextColor(ContextCompat.getColor(getContext(), R.color.title_color));
        mPopupLayout.getChildAt(mCurrentTab).setVisibility(GONE);
        mPopupLayout.setVisibility(GONE);
        mMaskView.setVisibility(GONE);
        mCurrentTab = -1;
    }
}

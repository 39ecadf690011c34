/*
 * Hosts a guide screen with a GuideFragment in the content container and a start-side navigation
 * drawer. initViews sets the toolbar title, wires the navigation button, adds the fragment and
 * sizes the drawer panel. The navigation button and closeDrawer follow one rule: an open drawer is
 * closed first, and only a closed drawer lets the button finish the activity.
 */
package com.lannoro.macauwalk.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.lannoro.lib.util.ScreenUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.lannoro.macauwalk.fragment.GuideFragment;

public class GuideKnowActivity extends CustomActivity {

    FrameLayout mDrawer;

    @Bind(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_guide_know, true, true);
    }

    /**
     * Null until initViews has run, because mDrawer is assigned only there.
     */
    public FrameLayout getDrawerContent() {
        return mDrawer;
    }

    /**
     * Returns true only when it actually closed an open start drawer, so a caller can tell whether
     * the action was used up.
     */
    public boolean closeDrawer() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            return true;
        }
        return false;
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    protected void initViews() {
        super.initViews();

        setToolbarTitle(getString(R.string.guide_know));

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!closeDrawer()) finish();
            }
        });

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        GuideFragment guideFragment = new GuideFragment();

        // A selection id of -1 means none was passed. Any other value is forwarded to the fragment
        // as an argument under the same key.
        int selectItem = getIntent().getIntExtra("com.lannoro.macauwalk.extra.selectId", -1);
        if (selectItem != -1) {
            Bundle bundle = new Bundle();
            bundle.putInt("com.lannoro.macauwalk.extra.selectId", selectItem);
            guideFragment.setArguments(bundle);
        }

        // A fragment restored after recreation is kept instead of adding a second one over it.
        if (getSupportFragmentManager().findFragmentById(R.id.id_content) == null) {
            transaction.add(R.id.id_content, guideFragment);
        }
        transaction.commit();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawer = (FrameLayout) mDrawerLayout.findViewById(R.id.drawer_content_layout);
        DrawerLayout.LayoutParams layoutParmas = (DrawerLayout.LayoutParams) mDrawer.getLayoutParams();
        // Sets the drawer panel to 80% of the screen width. For example, a 1080-pixel screen gives
        // 864 pixels; the int cast drops any fraction.
        layoutParmas.width = (int)(ScreenUtils.getScreenWidth(mContext) * 0.8);
        mDrawer.setLayoutParams(layoutParmas);
    }
}

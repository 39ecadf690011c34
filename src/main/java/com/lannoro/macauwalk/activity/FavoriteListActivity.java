/*
 * Shows the user's favorites as swipeable tabs, one per resource type in
 * GlobalConsts.FavoriteView.FAVORITE_VIEW_MAP. The map's values become the tab titles. Its keys
 * choose both the fragment class and the resource type argument that fragment receives. The pager
 * gets its adapter before it is handed to SmartTabLayout, so the tab strip can read the titles.
 */
package com.lannoro.macauwalk.activity;

import android.os.Bundle;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.lannoro.macauwalk.adapter.TabAdapter;
import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.fragment.FavoriteListFragment;
import com.lannoro.macauwalk.fragment.FavoriteProductListFragment;
import com.lannoro.macauwalk.ui.SkipAnimationViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteListActivity extends CustomActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.activity_favorite_list, true, true);
        // The title is set here, right after the layout is in place.
        setToolbarTitle(getString(R.string.member_collection));
    }

    @Override
    protected void initViews()
    {
        super.initViews();

        initViewPaper();
    }


    private void initViewPaper()
    {
        SkipAnimationViewPager mViewPager = (SkipAnimationViewPager) findViewById(R.id.pager);
        List<String> resources = new ArrayList<>();
        List<String> resourcesType = new ArrayList<>();
        HashMap<String, String> maps = GlobalConsts.FavoriteView.FAVORITE_VIEW_MAP;
        // Titles and types are filled in the same loop, so index i in both lists refers to the
        // same map entry. Tab order follows the map's iteration order.
        for (Map.Entry<String, String> entry : maps.entrySet())
        {
            resources.add(entry.getValue());
            resourcesType.add(entry.getKey());
        }
        TabAdapter mTabAdapter = new TabAdapter(getSupportFragmentManager(), this, mViewPager, resources);
        for (String type : resourcesType)
        {
            Bundle args = new Bundle();
            args.putString("com.lannoro.macauwalk.ResourceType", type);
            // Product types use FavoriteProductListFragment and every other type uses
            // FavoriteListFragment. Both read their type from the same bundle key.
            if(!GlobalConsts.ResourceType.isProduct(type))
            {
                mTabAdapter.addTab(FavoriteListFragment.class, args);
            }
            else
            {
                mTabAdapter.addTab(FavoriteProductListFragment.class, args);
            }
        }
        mViewPager.setAdapter(mTabAdapter);
        // A limit equal to the tab count keeps every tab's fragment alive, so none is destroyed
        // while the user switches tabs.
        mViewPager.setOffscreenPageLimit(resourcesType.size());
        SmartTabLayout tabLayout = (SmartTabLayout) findViewById(R.id.tabs);
        tabLayout.setViewPager(mViewPager);
    }

}

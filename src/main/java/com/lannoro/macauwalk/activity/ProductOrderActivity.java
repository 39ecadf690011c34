/*
 * Builds a tab per entry of the order-status map. Each tab hosts a ProductOrderFragment whose
 * arguments carry the status key, and the status values serve as the tab titles.
 */
package com.lannoro.macauwalk.activity;

import android.os.Bundle;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomProductOrderActivity;
import com.lannoro.macauwalk.adapter.TabAdapter;
import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.fragment.ProductOrderFragment;
import com.lannoro.macauwalk.ui.SkipAnimationViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.Map;

/**
 * My orders: one ProductOrderFragment tab per order status.
 */
public class ProductOrderActivity extends CustomProductOrderActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_product_order, true, true);
        setToolbarTitle(getString(R.string.member_order));
    }

    @Override
    protected void initViews() {
        super.initViews();
        SkipAnimationViewPager viewPager = (SkipAnimationViewPager) findViewById(R.id.pager);
        Map<String, String> statusMap = GlobalConsts.OrderStatus.orderStatusMap;
        // The titles come from values() and the tabs are added in keySet() order. Both views of
        // the same map iterate in step, so title i belongs to status i.
        TabAdapter tabAdapter = new TabAdapter(getSupportFragmentManager(), this, viewPager, new ArrayList<>(statusMap.values()));
        for (String status : statusMap.keySet()) {
            Bundle args = new Bundle();
            // Each fragment reads this argument to know which status it lists.
            args.putString("com.lannoro.macauwalk.product_order_status", status);
            tabAdapter.addTab(ProductOrderFragment.class, args);
        }
        viewPager.setAdapter(tabAdapter);
        // The offscreen limit equals the number of statuses, so every tab fragment stays alive and
        // switching tabs does not rebuild or reload them.
        viewPager.setOffscreenPageLimit(statusMap.size());
        ((SmartTabLayout) findViewById(R.id.tabs)).setViewPager(viewPager);
    }
}

/*
 * Hosts the app's bottom-tab screen: the BottomNavigationViewEx listener calls onSelectFragment,
 * which hides the current tab's fragment and either shows the chosen one or creates it, caching
 * each fragment in mFragments by menu item id. Start-up work in initData clears leftover
 * fragments, schedules a delayed location fix and starts trip syncing. It also checks a remote
 * settings flag that may trigger a base-data download. The location fix needs the coarse-location
 * permission, so it continues either directly or through onRequestPermissionsResult with request
 * code 1003. onDestroy undoes the shared work (pending handler callbacks, the timed sync, the disk
 * cache and requests tagged LOG_TAG), and two back presses within three seconds exit the app.
 */
package com.lannoro.macauwalk.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.amap.api.location.AMapLocation;
import com.lannoro.frame.activity.ActivityManager;
import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.lib.util.NetworkUtils;
import com.lannoro.lib.util.PermissionUtils;
import com.lannoro.lib.util.ScreenUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.lib.BaseActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.amap.LocationManager;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.SimpleCallback;
import com.lannoro.macauwalk.cache.DiskCacheHelper;
import com.lannoro.macauwalk.event.IntentProductEvent;
import com.lannoro.macauwalk.fragment.HomeFragment;
import com.lannoro.macauwalk.fragment.MemberFragment;
import com.lannoro.macauwalk.fragment.ProductFragment;
import com.lannoro.macauwalk.fragment.TripListFragment;
import com.lannoro.macauwalk.greendao.model.ResultData;
import com.lannoro.macauwalk.log.MyLog;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.model.MyLocation;
import com.lannoro.macauwalk.sync.TripSyncService;
import com.lannoro.macauwalk.ui.BottomNavigationViewEx;
import com.lannoro.macauwalk.util.DialogUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 主界面
 */

public class MainActivity extends BaseActivity {

    private LocationManager mLocationManager;

    public BottomNavigationViewEx mBottomBar;
    /**
     * Fragments already added to the container, keyed by bottom menu item id. They are reused, so
     * switching back to a tab shows the same instance instead of creating a new one.
     */
    private SparseArray<Fragment> mFragments = new SparseArray<>();
    /**
     * Menu item id of the tab now shown; 0 means no tab has been selected yet, so onSelectFragment
     * has nothing to hide.
     */
    private int selectedFragmentId = 0;
    /**
     * Becomes true after the first successful location fix and is never reset here, so later
     * doPositioning calls do nothing.
     */
    private boolean isPositioning = false;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, ActivityOptions.build()
                .supportButterKnife(false)
                .supportEventBus(true));
        initBottomNavigtor();

        initPermission();
    }

    // 初始化BottomNavigtor
    private void initBottomNavigtor() {
        mBottomBar = (BottomNavigationViewEx) findViewById(R.id.bottom_navigator);
        BottomNavigationViewEx.disableShiftMode(mBottomBar);
        // A null tint list keeps the icons' own colours instead of tinting them.
        mBottomBar.setItemIconTintList(null);
        mBottomBar.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                onSelectFragment(item.getItemId());
                return true;
            }
        });
        // Selecting the item fires the listener set just above, so this call is what adds
        // HomeFragment at start; the listener must be in place first.
        mBottomBar.setSelectedItemId(R.id.menu_home);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_main);
        ScreenUtils.setStatusBarColor(this, R.color.transparent);
    }

    @Override
    protected void initData() {

        // Removes every fragment the manager already holds, so the container holds only fragments
        // that mFragments tracks.
        clearFragments();

        doPositioning();
        TripSyncService.startService(mContext);
        TripSyncService.startTimingSyncService(mContext);

        // 检查本地版本，本地对比更新
        doCheckInitData();
    }

    private void doCheckInitData() {
        // A response without an appSetting object is routed to onFail and only logged. Otherwise
        // the settings are decoded into the AppSetting singleton and cached, and initialData runs
        // only when they ask for the initial data to be updated.
        CustomHttpClient.checkData(LOG_TAG, new SimpleCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject appSettingJsonObject = response.optJSONObject("appSetting");
                if (appSettingJsonObject == null) {
                    onFail("appSettingJsonObject == null");
                } else {
                    AppSetting.getInstance().decoding(appSettingJsonObject).cacheSetting();

                    if (AppSetting.getInstance().isUpdateInitialData())
                        initialData();
                }
            }

            @Override
            public void onFail(String errorCode) {
                MyLog.e(LOG_TAG, "doCheckInitData: " + errorCode);
            }
        });
    }

    // 初始化获取基础数据
    private void initialData() {
        // Hands the whole response to ResultData for storage; failures are only logged and this
        // activity does not retry.
        CustomHttpClient.initData(LOG_TAG, new SimpleCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                ResultData.saveResultData(response);
            }

            @Override
            public void onFail(String errorCode) {
                MyLog.e(LOG_TAG, "initialData: " + errorCode);
            }
        });
    }

    @Subscribe
    public void onEventMainThread(IntentProductEvent event) {
        // Changing the selected item runs onSelectFragment through the bar's listener, just as a
        // tap would; the null check covers events that arrive before the bar is bound.
        if (mBottomBar != null)
            mBottomBar.setSelectedItemId(R.id.menu_showpping);
    }

    @Override
    protected void onDestroy() {
        // Drops the delayed positioning runnable if it has not run yet, so location work cannot
        // start after the activity is gone.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);

        // Cookies are kept only for a logged-in member.
        if (!AppSetting.getInstance().isLogined())
            OkHttpUtils.getInstance().clearCookie();

        DiskCacheHelper.close(mContext);
        TripSyncService.stopTimingSyncService(mContext);
        OkHttpUtils.getInstance().cancelTag(LOG_TAG);
        super.onDestroy();
    }

    //==============================================================================================

    /**
     * 若无登录返回 false
     */
    protected boolean checkLogined() {
        // Returns true when logged in. Otherwise it shows a login prompt, opens the login screen
        // and returns false, so callers should stop their action.
        boolean isLogined = true;
        if (AppSetting.getInstance().isLogined()) {
        } else {
            isLogined = false;
            showToast(getString(R.string.message_please_login));
            IntentBuilder.startLoginActivity(MainActivity.this);
        }
        return isLogined;
    }

    protected void showToast(final String message) {
        // Posted to the UI thread so it can be called from network callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showToast(message);
            }
        });
    }

    //==============================================================================================

    //切换显示的Fragment
    private void onSelectFragment(int menuItemId) {
        // Example: the first call, for menu_home, hides nothing because selectedFragmentId is 0,
        // and it adds a new HomeFragment. A later menu_trip call hides it and adds
        // TripListFragment; returning to menu_home hides the trip list and shows the cached
        // HomeFragment again.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (selectedFragmentId != 0) {//不是第一次才隐藏上一个Fragment
            hideFragment(transaction, mFragments.get(selectedFragmentId));
        }
        Fragment fragment = mFragments.get(menuItemId);
        if (fragment != null) {//调用show
            transaction.show(fragment);
        } else {//选中的Fragment 未被create add

            // Only these ids have a fragment to create. Any other id leaves fragment null, so
            // nothing is added or cached, while the previous tab is still hidden.
            switch (menuItemId) {
                case R.id.menu_home:
                    fragment = new HomeFragment();
                    break;
                case R.id.menu_trip:
                    fragment = new TripListFragment();
                    break;
                case R.id.menu_showpping:
                    fragment = new ProductFragment();
                    break;
                case R.id.menu_me:
                    fragment = new MemberFragment();
                    break;
                default:
                    break;
            }

            if (fragment != null) {
                transaction.add(R.id.id_content, fragment);
                mFragments.put(menuItemId, fragment);
            }
        }
        selectedFragmentId = menuItemId;
        // commitAllowingStateLoss lets a tab switch go through even after the activity state has
        // been saved, where commit would throw.
        transaction.commitAllowingStateLoss();
    }

    private void hideFragment(FragmentTransaction transaction, Fragment fragment) {
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }

    @SuppressLint("RestrictedApi")
    private void clearFragments() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Both null and an empty list are treated as nothing to clear.
        if (fragments == null || fragments.isEmpty()) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment == null) {
                continue;
            }
            // 删除Fragment
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    //===========================---Permission---===================================================

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The base class hands every answer on to the fragments that asked. Here only the
        // coarse-location request (code 1003) is acted on; positioning starts when
        // PermissionUtils reports the grant, and a denial leaves the location unset.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1003:// CODE_ACCESS_COARSE_LOCATION
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    startPositioning();
                }
                break;
        }
    }

    private void initPermission() {
        // Requests READ_PHONE_STATE with code 1006; onRequestPermissionsResult has no case for
        // 1006, so the answer is not acted on here.
        PermissionUtils.checkSelfPermission(this, 1006, "android.permission.READ_PHONE_STATE");
    }

    //===========================---Location---=====================================================

    private com.lannoro.frame.activity.BaseActivity.ReferenceHandler mHandler;

    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;

    public void doPositioning() {
        // Runs only with a network connection and before any successful fix. The handler is
        // created lazily and the check waits 5000 ms. If the permission check passes, positioning
        // starts at once; otherwise the request with code 1003 continues in
        // onRequestPermissionsResult.
        if (NetworkUtils.isNetworkConnect(MainActivity.this) && !isPositioning) {
            if (mHandler == null)
                mHandler = new com.lannoro.frame.activity.BaseActivity.ReferenceHandler(this);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PermissionUtils.checkSelfPermission(MainActivity.this, 1003, "android.permission.ACCESS_COARSE_LOCATION"))
                        startPositioning();
                }
            }, 5000);
        }
    }

    private void startPositioning() {
        // The LocationManager and its listener are created once and reused by later calls. Only
        // onSuccess does work: it stores the address, latitude, longitude and accuracy in
        // AppSetting.
        if (mLocationManager == null)
            mLocationManager = new LocationManager(mContext, new LocationManager.onLocationListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(AMapLocation amapLocation) {
                    MyLocation location = new MyLocation(amapLocation.getAddress(), amapLocation.getLatitude(), amapLocation.getLongitude(), amapLocation.getAccuracy());
                    AppSetting.getInstance().setLocation(location);
                    AppSetting.getInstance().setLocation(location);
                    isPositioning = true;
                }

                @Override
                public void onFail() {

                }

                @Override
                public void onStop() {

                }
            });
        mLocationManager.startPositioning();
    }

    private void stopPositioning() {
        if (mLocationManager != null) {
            mLocationManager.stopPositioning();
        }
    }

    //===========================---ExitApp---=====================================================

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool;
        // Anything other than a back-key down goes to the default handling. Example: a press at
        // t=10000 ms with exitTime 0 differs by more than 3000, so the hint shows and exitTime
        // becomes 10000. A second press at 11500 differs by 1500 and exits the app; a press at
        // 14000 instead would show the hint again.
        if ((keyCode != KeyEvent.KEYCODE_BACK) || (event.getAction() != 0))
            bool = super.onKeyDown(keyCode, event);
        else if ((System.currentTimeMillis() - this.exitTime) > 3000L) {
            showToast(getString(R.string.app_press_exit));
            this.exitTime = System.currentTimeMillis();
            bool = true;
        } else {
            ActivityManager.exitApp();
            bool = true;
        }
        return bool;
    }
}

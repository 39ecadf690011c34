/*
 * Runs a driving-navigation screen on the AMap navigation engine. initMap gets the AMapNavi
 * singleton and registers this activity to receive both engine and view events. When the engine
 * reports a successful init, the destination Location is read from the launching intent and a
 * drive route to it is calculated. A calculated route starts guidance at once, while a failed one
 * shows an error toast and closes the screen. The back button and a disabled GPS both go through
 * dialogs, and onDestroy releases the engine. Most other callbacks only log or ignore their event.
 */
package com.lannoro.macauwalk.amap.navi;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.amap.CustomMapActivity;
import com.lannoro.macauwalk.log.MyLog;
import com.lannoro.macauwalk.model.Location;

import java.util.ArrayList;
import java.util.List;

public class NaviMapActivity extends CustomMapActivity implements AMapNaviListener, AMapNaviViewListener {
    /**
     * Assigned only in initMap, yet onCalculateRouteSuccess, onInitNaviSuccess and onDestroy all
     * dereference it, so initMap must have run first.
     */
    private AMapNavi aMapNavi;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_navi_map);
    }

    @Override
    protected void initMap() {
        // Registering both listeners here is what routes the engine's init, route and guidance
        // callbacks, and the view's button clicks, into the methods below.
        aMapNavi = AMapNavi.getInstance(this);
        aMapNavi.addAMapNaviListener(this);
        mNaviMapView.setAMapNaviViewListener(this);
    }

    @Override
    public void onInitNaviFailure() {
        MyLog.i(LOG_TAG, "onInitNaviFailure: ");
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        // ErrorInfo maps the engine's error code to a message, and the activity then closes
        // because there is no route to follow.
        showToast(ErrorInfo.getError(errorCode));
        this.finish();
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
        // Guidance starts as soon as any route is calculated; routeIds is not inspected.
        aMapNavi.startNavi(1);
    }

    @Override
    public void onInitNaviSuccess() {
        // The destination comes from this serializable extra. A missing extra, or one whose
        // validPoint check fails, closes the screen before any route is requested.
        Location location = (Location) getIntent().getSerializableExtra("com.lannoro.macauwalk.Location");
        if (location == null || !location.validPoint()) {
            this.finish();
            return;
        }


        // The engine takes a list of end points, and this list holds just the one destination.
        // Null is passed for waypoints and 0 for the strategy argument.
        List<NaviLatLng> endNaviLalng = new ArrayList<NaviLatLng>();
        endNaviLalng.add(location.getNaviLatLng());
        aMapNavi.calculateDriveRoute(endNaviLalng, null, 0);
    }

    @Override
    public void onNaviViewLoaded() {
    }

    @Override
    public void onGpsOpenStatus(boolean b) {
        // Only a false status opens the dialog. Its button launches the system location-source
        // settings screen, and the activity stays open.
        if (!b) {
            this.showAlertDialog(this.getString(R.string.message_open_gps), true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    NaviMapActivity.this.startActivity(intent);
                }
            });
        }
    }

    @Override
    public boolean onNaviBackClick() {
        // Leaving is deferred to a confirmation dialog, and finish runs only from its positive
        // click. Returning true reports the back click as handled.
        this.showConfirmDialog(R.string.message_sign_out_navi, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NaviMapActivity.this.finish();
            }
        });

        return true;
    }

    @Override
    public void onGetNavigationText(String s) {
        // Spoken guidance text is only logged and is not passed to any speech player here.
        MyLog.i(LOG_TAG, "onGetNavigationText:  ---->" + s);
    }

    @Override
    protected void onDestroy() {
        // The engine singleton is destroyed before the base-class teardown runs.
        aMapNavi.destroy();
        super.onDestroy();
    }

    @Override
    public void onStartNavi(int i) {
        MyLog.i(LOG_TAG, "onStartNavi: " + i);
    }

    @Override
    public void onTrafficStatusUpdate() {
        MyLog.i(LOG_TAG, "onTrafficStatusUpdate: ");
    }

    /**
     * These engine callbacks have empty bodies, so location, guidance-info, camera, service-area,
     * cross and lane events arrive but are ignored.
     */
    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onEndEmulatorNavi() {
        MyLog.i(LOG_TAG, "onEndEmulatorNavi: ");
    }

    @Override
    public void onArriveDestination() {
        MyLog.i(LOG_TAG, "onArriveDestination: ");
    }

    @Override
    public void onReCalculateRouteForYaw() {
        MyLog.i(LOG_TAG, "onReCalculateRouteForYaw: ");
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        MyLog.i(LOG_TAG, "onReCalculateRouteForTrafficJam: ");
    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    /**
     * The three traffic-facility overloads, for a single item, an array and the older
     * TrafficFacilityInfo type, are all empty.
     */
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    /**
     * From here to the end, the handlers only log their arguments, including the view clicks for
     * turn, next road, scan view and map lock.
     */
    @Override
    public void onPlayRing(int i) {
        MyLog.i(LOG_TAG, "onPlayRing: " + i);
    }

    @Override
    public void onNaviSetting() {
        MyLog.i(LOG_TAG, "onNaviSetting: ");
    }

    @Override
    public void onNaviCancel() {
        MyLog.i(LOG_TAG, "onNaviCancel: ");
    }

    @Override
    public void onNaviMapMode(int i) {
        MyLog.i(LOG_TAG, "onNaviMapMode: " + i);
    }

    @Override
    public void onNaviTurnClick() {
        MyLog.i(LOG_TAG, "onNaviTurnClick: ");
    }

    @Override
    public void onNextRoadClick() {
        MyLog.i(LOG_TAG, "onNextRoadClick: ");
    }

    @Override
    public void onScanViewButtonClick() {
        MyLog.i(LOG_TAG, "onScanViewButtonClick: ");
    }

    @Override
    public void onLockMap(boolean b) {
        MyLog.i(LOG_TAG, "onLockMap: " + b);
    }
}

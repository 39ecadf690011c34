/*
 * Gets a single location fix at a time from the AMap location client and reports start, success,
 * failure and stop to an onLocationListener. startPositioning either sets itself as a map's
 * location source, so the map calls activate, or calls activate directly when there is no map.
 * activate creates a client that asks for a high-accuracy fix every 3000 ms. The first error-free
 * fix, or the sixth callback without one, ends the run through stopPositioning, which destroys the
 * client and clears isPositioning so that a new run can start.
 */
package com.lannoro.macauwalk.amap;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.lannoro.macauwalk.log.MyLog;

public class LocationManager implements LocationSource,
        AMapLocationListener {
    private LocationSource.OnLocationChangedListener mOnLocationChangedListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption = null;
    private Context mContext;
    /**
     * Blocks a second start while a run is active.
     */
    private boolean isPositioning;
    private onLocationListener mListener;

    /**
     * Counts callbacks in the current run. It is increased before the null check, so null results
     * count toward the limit too.
     */
    private int locationIndex;

    public LocationManager(Context context, onLocationListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void startPositioning(AMap map) {
        if (!isPositioning) {
            MyLog.i("Location", "startPositioning >>>>>>>>>");
            if (mListener != null) {
                mListener.onStart();
            }
            isPositioning = true;
            locationIndex = 0;
            if (map != null) {
                map.setLocationSource(this);// 设置定位监听
                map.setMyLocationEnabled(true);// 显示定位蓝点并启动定位
            } else {
                // Without a map, mOnLocationChangedListener is null, so fixes reach only mListener
                // and no location dot is drawn.
                activate(null);
            }
        }
    }

    public void startPositioning() {
        startPositioning(null);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        MyLog.i("Location", "onLocationChanged >>>>>>>>>");
        locationIndex++;
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                // 定位成功回调信息
                if (mOnLocationChangedListener != null) {
                    // Passes the fix to the map before the client is stopped below.
                    mOnLocationChangedListener.onLocationChanged(amapLocation);
                }
                if (mListener != null) {
                    mListener.onSuccess(amapLocation);
                    MyLog.i("Location", "Positioning Success>>>>>>>>>");
                }
                // The run ends at the first good fix. The caller sees onSuccess first and then
                // onStop.
                stopPositioning();
                return;
            } else {
                // 显示错误信息ErrCode是错误码，errInfo是错误信息
                String errText = "" + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                MyLog.e("Location", "Error >>>>>>>>>" + errText);
            }
        }

        // With a 3000 ms interval this gives up after about 18 s of callbacks. It does not run
        // after a success, since that case returns early.
        if (locationIndex > 5) {
            MyLog.i("Location", "Positioning time 5 >>>>>>>>>");
            if (mListener != null) {
                // stopPositioning then calls onStop, so a failure always reaches the listener as
                // onFail followed by onStop.
                mListener.onFail();
            }
            stopPositioning();
        }
    }

    public void stopPositioning() {
        MyLog.i("Location", "stopPositioning >>>>>>>>>");
        // Repeat calls are harmless to the client: a second call finds no client and only sends
        // onStop again.
        mOnLocationChangedListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
        isPositioning = false;

        if (mListener != null) {
            mListener.onStop();
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mOnLocationChangedListener = listener;
        // An existing client is kept as it is, and only the map listener is replaced.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(mContext);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度模式
            mLocationOption.setInterval(3000);// 设置定位间隔,单位毫秒
            mlocationClient.setLocationOption(mLocationOption);// 设置定位参数
            mlocationClient.startLocation();// 启动定位
        }
    }

    @Override
    public void deactivate() {
        // When the map deactivates its location source, the whole run ends, including the
        // listener's onStop.
        stopPositioning();
    }

    /**
     * Callbacks for one run; onStop follows both onSuccess and onFail.
     */
    public interface onLocationListener {
        void onStart();

        void onSuccess(AMapLocation mAmapLocation);

        void onFail();

        void onStop();
    }
}

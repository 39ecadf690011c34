// Small stand-in for the AMap SDK class AMapNavi: a route can be planned once the current location
// (read through the stand-in AMapLocationClient) and an end point are known; it reports to its
// listeners on the main thread. Error codes 3 (start) and 6 (end) follow AMap's.
package com.amap.api.navi;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class AMapNavi {
    private static AMapNavi instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private AMapLocationClient locator;
    private boolean routePlanned;
    private int routeId;
    private int naviType = -1;

    private AMapNavi(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi(context);
        }
        return instance;
    }

    /** Each added listener hears onInitNaviSuccess on the next main-loop turn. */
    public void addAMapNaviListener(final AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onInitNaviSuccess();
                }
            }
        });
    }

    /**
     * Way points and strategy are ignored and no route is computed in this stub, unlike the AMap
     * SDK, which plans a drive route through them; here success needs only a location fix and a
     * non-null first end point.
     */
    public boolean calculateDriveRoute(final List<NaviLatLng> to, final List<NaviLatLng> wayPoints, int strategy) {
        if (to == null || to.isEmpty() || to.get(0) == null) {
            report(l -> l.onCalculateRouteFailure(6));
            return false;
        }
        if (locator != null) {
            locator.onDestroy();
        }
        locator = new AMapLocationClient(context);
        locator.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                locator.onDestroy();
                locator = null;
                if (location.getErrorCode() != 0) {
                    report(l -> l.onCalculateRouteFailure(3));
                    return;
                }
                routePlanned = true;
                final int[] ids = {++routeId};
                report(l -> l.onCalculateRouteSuccess(ids));
            }
        });
        locator.startLocation();
        return true;
    }

    /** Starts navigation on the planned route; type 1 (GPS) also reports whether GPS is on. */
    public boolean startNavi(final int type) {
        if (!routePlanned) {
            return false;
        }
        // Only the listeners are told here; unlike the AMap SDK, no guidance runs and no position
        // updates follow.
        naviType = type;
        report(l -> l.onStartNavi(type));
        if (type == 1) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            final boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            report(l -> l.onGpsOpenStatus(gps));
        }
        return true;
    }

    public int getNaviType() {
        return naviType;
    }

    public void destroy() {
        if (locator != null) {
            locator.onDestroy();
            locator = null;
        }
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
        synchronized (AMapNavi.class) {
            instance = null;
        }
    }

    private void report(final Consumer<AMapNaviListener> call) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                    call.accept(listener);
                }
            }
        });
    }
}

/*
 * Base activity that finds the view with id map in the subclass layout, accepts a TextureMapView,
 * MapView or AMapNaviView there, and forwards lifecycle calls to whichever one it found. After
 * super.onCreate, instanceMap takes the AMap, centres it on DEFAULT_POINT at zoom 15 and then
 * calls the initMap hook. Helper methods add scaled markers and move the camera. doPosition turns
 * the map into a small preview that opens a full map screen when tapped. When the layout has no
 * map view, aMap stays null, so these helpers are only usable in layouts that have one.
 */
package com.lannoro.macauwalk.amap;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.services.core.LatLonPoint;
import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.lib.util.ScreenUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.model.BusStations;
import com.lannoro.macauwalk.model.Location;
import com.lannoro.macauwalk.util.BitmapUtils;

import java.util.List;

public abstract class CustomMapActivity extends CustomActivity {
    /**
     * Starting centre for every map before a subclass places its own content, given as latitude
     * then longitude.
     */
    protected static final LatLonPoint DEFAULT_POINT = new LatLonPoint(22.1868788367, 113.5429377833);
    /**
     * Zoom used for the starting view and for every single-point animateCamera call.
     */
    static final int ZOOM_DEFAULT = 15;
    protected View mMapView = null;
    protected AMap aMap;
    /**
     * Set only when the layout's map view is an AMapNaviView.
     */
    public AMapNaviView mNaviMapView;
    private MapView mAMapView;
    private TextureMapView mTextureMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanceMap(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState, ActivityOptions activityOptions) {
        super.onCreate(savedInstanceState, activityOptions);
        instanceMap(savedInstanceState);
    }

    private void instanceMap(Bundle savedInstanceState) {
        // Runs after super.onCreate, because findViewById needs the content view to be set
        // already.
        mMapView = findViewById(R.id.map);

        // Layouts without a map view skip all map setup, and aMap stays null.
        if (mMapView != null) {
            if (mMapView instanceof TextureMapView) {
                mTextureMapView = (TextureMapView) mMapView;
                mTextureMapView.onCreate(savedInstanceState);
                // The null check keeps an AMap that a subclass may already have assigned.
                if (aMap == null) {
                    aMap = mTextureMapView.getMap();
                }
            } else if (mMapView instanceof MapView) {
                mAMapView = (MapView) mMapView;
                mAMapView.onCreate(savedInstanceState);
                if (aMap == null) {
                    aMap = mAMapView.getMap();
                }
            } else if (mMapView instanceof AMapNaviView) {
                mNaviMapView = (AMapNaviView) mMapView;
                mNaviMapView.onCreate(savedInstanceState);
                if (aMap == null) {
                    aMap = mNaviMapView.getMap();
                }
            }

            // The camera is centred and then zoomed before initMap, so any camera moves a subclass
            // makes in initMap take effect over this default.
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(MapUtils.convertToLatLng(DEFAULT_POINT)));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(ZOOM_DEFAULT));
            initMap();
        }
    }

    /**
     * Hook that runs once, with aMap ready and at the default view. It does nothing by default.
     */
    protected void initMap() {

    }

    @Override
    protected void onDestroy() {
        // At most one of the three view fields is set, so only the widget actually in use gets
        // each lifecycle call. Map views are destroyed before the activity's own onDestroy runs.
        if (mTextureMapView != null) {
            mTextureMapView.onDestroy();
        }

        if (mAMapView != null) {
            mAMapView.onDestroy();
        }

        if (mNaviMapView != null) {
            mNaviMapView.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mTextureMapView != null) {
            mTextureMapView.onResume();
        }

        if (mAMapView != null) {
            mAMapView.onResume();
        }

        if (mNaviMapView != null) {
            mNaviMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mTextureMapView != null) {
            mTextureMapView.onPause();
        }

        if (mAMapView != null) {
            mAMapView.onPause();
        }

        if (mNaviMapView != null) {
            mNaviMapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes map state into the same bundle that instanceMap later passes to the map view's
        // onCreate.
        if (mTextureMapView != null) {
            mTextureMapView.onSaveInstanceState(outState);
        }

        if (mAMapView != null) {
            mAMapView.onSaveInstanceState(outState);
        }

        if (mNaviMapView != null) {
            mNaviMapView.onSaveInstanceState(outState);
        }
    }


    /**
     * Default place marker: ic_marker_index scaled to the pixel sizes of dp_24 and dp_32.
     */
    protected Marker addMarker(double latitude, double longitude, String title, String snippet) {
        return addMarker(new LatLng(latitude, longitude), title, snippet, R.drawable.ic_marker_index,
                R.dimen.dp_24, R.dimen.dp_32);
    }

    protected Marker addBusMarker(double latitude, double longitude, String title, String snippet) {
        return addMarker(new LatLng(latitude, longitude), title, snippet, R.drawable.amap_bus,
                R.dimen.dp_24, R.dimen.dp_24);
    }

    protected Marker addPostionMarker(double latitude, double longitude, String title, String snippet) {
        return addMarker(new LatLng(latitude, longitude), title, snippet, R.drawable.ic_marker_position,
                R.dimen.dp_24, R.dimen.dp_33);
    }

    /**
     * res1 and res2 are dimension resource ids, turned into pixel sizes for
     * BitmapUtils.zoomDrawable. The anchor (0.5, 1.0) puts the bottom centre of the icon on the
     * point, so the tip of the pin marks the spot.
     */
    protected Marker addMarker(LatLng latLng, String title, String snippet, int resId, int res1, int res2) {
        Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f).position(latLng).title(title).snippet(snippet).icon(
                BitmapDescriptorFactory.fromBitmap(BitmapUtils.
                        zoomDrawable(ContextCompat.getDrawable(mContext, resId),
                                getDimensionPixelSize(res1), getDimensionPixelSize(res2)))));
        return marker;
    }

    protected void animateCamera(double latitude, double longitude) {
        animateCamera(new LatLng(latitude, longitude));
    }

    protected void animateCamera(LatLng latLng) {
        // Animates to the point and also resets the zoom to 15.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM_DEFAULT));
    }

    protected void animateCamera(List<LatLng> latLngList) {
        // A null or empty list leaves the camera where it is.
        if (latLngList == null || latLngList.isEmpty()) {
            return;
        }

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

        for (LatLng p : latLngList) {
            boundsBuilder.include(p);
        }

        // Jumps without animation so that every point fits, with 50 px of padding around the
        // bounds.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50));
    }

    protected void doPosition(final String title, final Location location) {
        doPosition(title, location, null);
    }

    /**
     * Acts only when the map view exists and the location is valid. A null location throws here.
     */
    protected void doPosition(final String title, final Location location, final List<BusStations> busStationsList) {
        if (mMapView != null) {
            if (location.validPoint()) {
                // The cast requires the map view's parent to be a LinearLayout. The preview takes
                // 25% of the screen height; for example, a 1920 px screen gives 480 px.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mMapView.getLayoutParams();
                params.height = (int) (ScreenUtils.getScreenHeight(this) * 0.25);
                params.setMargins(0, 0, 0, getDimensionPixelSize(R.dimen.dp_10));
                mMapView.setLayoutParams(params);
                aMap.getUiSettings().setZoomControlsEnabled(false);

                // Returning true consumes the tap, so no default info window opens, and any window
                // already open is hidden.
                aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        marker.hideInfoWindow();
                        return true;
                    }
                });

                // Markers are added only after the map has loaded. Bus stops with bad coordinates
                // are skipped, the place marker is added last, and then the camera animates to the
                // place at zoom 15.
                aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                    @Override
                    public void onMapLoaded() {
                        if (busStationsList != null && !busStationsList.isEmpty()) {
                            for (BusStations busStations : busStationsList) {
                                if (!busStations.isLatLongErr()) {
                                    addBusMarker(busStations.latitude, busStations.longitude, busStations.name, busStations.code);
                                }
                            }
                        }

                        addPostionMarker(location.latitude, location.longitude, title, location.address);
                        animateCamera(location.latitude, location.longitude);
                    }
                });

                // Any tap on the preview opens the full map screen. The bus stations are passed
                // along only when the list is non-empty.
                aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        if (busStationsList != null && !busStationsList.isEmpty()) {
                            IntentBuilder.startMapActivity(mContext, title, location, busStationsList);
                            return;
                        }

                        IntentBuilder.startMapActivity(mContext, title, location);
                    }
                });
            }
        }
    }
}

/*
 * Full-screen map that shows one place from the launching intent, optional bus-stop markers, and
 * the user's own location. initMap reads the Location and bus stations from intent extras. It
 * closes the screen if the location is missing, invalid or fails checkRightful; otherwise it sets
 * up controls and, once the map has loaded, adds markers and centres on the place. Every marker
 * shares one custom info window, whose button starts navigation to that marker. The menu action
 * starts navigation to the place itself.
 */
package com.lannoro.macauwalk.amap;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.model.BusStations;
import com.lannoro.macauwalk.model.Location;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends CustomMapActivity implements AMap.InfoWindowAdapter {
    private Location mLocation;
    private List<BusStations> busStationsList;
    private String mTitle;
    private View infoWindow = null;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        // Calls the two-argument base onCreate, which still reaches instanceMap. The one-argument
        // parent is never called directly, so the lint check for a missing super call is
        // suppressed.
        super.onCreate(savedInstanceState, ActivityOptions.build().supportButterKnife(false));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.map_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_get:
                // Navigates to the place from the intent, not to any marker the user selected.
                IntentBuilder.startNaviMapActivity(mContext, mLocation);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_map, true);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // An empty or missing title extra falls back to the generic map title.
        mTitle = getIntent().getStringExtra("com.lannoro.macauwalk.Title");
        setToolbarTitle(TextUtils.isEmpty(mTitle) ? getString(R.string.map) : mTitle);
    }

    @Override
    protected void initData() {
        super.initData();
        // initMap also assigns this field from the intent, and that extra may be absent, so later
        // code checks it for null.
        busStationsList = new ArrayList<>();
    }

    @Override
    protected void initMap() {
        mLocation = (Location) getIntent().getSerializableExtra("com.lannoro.macauwalk.Location");
        busStationsList = getIntent().getParcelableArrayListExtra("com.lannoro.macauwalk.BusStations");
        // A missing or invalid location closes the screen without a message, unlike the
        // checkRightful case below.
        if (mLocation == null || !mLocation.validPoint()) {
            finish();
            return;
        }
        // A location that fails checkRightful also closes the screen before any map
        // setup.
        if (!mLocation.checkRightful()) {
            showToast(getString(R.string.message_location_fail));
            finish();
            return;
        }


        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setScaleControlsEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);

        MyLocationStyle mLocationStyle = new MyLocationStyle();
        mLocationStyle.myLocationType(5);
        aMap.setMyLocationEnabled(true);
        // Makes getInfoWindow build the window for every marker, including bus stops.
        aMap.setInfoWindowAdapter(this);
        aMap.setMyLocationStyle(mLocationStyle);

        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                if (mLocation.validPoint()) {
                    addMarker(mLocation.latitude, mLocation.longitude, mTitle, mLocation.address);
                    if (busStationsList != null && !busStationsList.isEmpty()) {
                        for (BusStations busStations : busStationsList) {
                            if (!busStations.isLatLongErr()) {
                                addBusMarker(busStations.latitude, busStations.longitude, busStations.name, busStations.code);
                            }
                        }
                    }
                    // Runs after all markers are placed, leaving the place centred at zoom 15.
                    animateCamera(mLocation.latitude, mLocation.longitude);
                }
            }
        });

    }

    @Override
    public View getInfoWindow(final Marker marker) {
        // One view is inflated once and reused for every marker; render fills it again on each
        // call.
        if (infoWindow == null) {
            infoWindow = LayoutInflater.from(this).inflate(R.layout.layout_map_info_window, null);
        }
        render(marker, infoWindow);
        return infoWindow;
    }

    /**
     * 自定义infowindow窗口
     */
    private void render(final Marker marker, View view) {
        View btnGo = view.findViewById(R.id.btn_go_here);
        ImageView ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);

        // The photo always comes from the place, even for bus-stop markers. When images is empty,
        // the image view is left unchanged.
        if (!TextUtils.isEmpty(mLocation.images)) {
            mImageLoader.loadImage(mLocation.images, ivPhoto);
        }

        tvTitle.setText(TextUtils.isEmpty(marker.getTitle()) ? "" : marker.getTitle());

        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation target is built only from the marker's position, with no address.
                IntentBuilder.startNaviMapActivity(mContext, Location.build().latLong(marker.getPosition().latitude, marker.getPosition().longitude));
            }
        });
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Not used for content, because getInfoWindow always returns a view.
        return null;
    }
}

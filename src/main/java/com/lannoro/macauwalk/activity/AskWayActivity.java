/*
 * Shows a full-screen map page for one location passed in the intent. The title and address go
 * into text views converted to Traditional Chinese, a marker is placed and the camera moved once
 * the map has loaded, and tapping the map opens the map activity with the same title and location.
 * initMap reads the mLocation that initData sets and checks it for null itself. Marker taps are
 * consumed so no info window appears.
 */
package com.lannoro.macauwalk.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.amap.CustomMapActivity;
import com.lannoro.macauwalk.model.Location;
import com.lannoro.macauwalk.util.ChineseMappingUtils;

public class AskWayActivity extends CustomMapActivity {

    @Bind(R.id.tv_name)
    TextView nameTextview;
    @Bind(R.id.tv_address)
    TextView addressTextview;
    @Bind(R.id.btn_close)
    View closeBtn;

    private String mTitle;
    private Location mLocation;

    @Override
    protected void setContentView() {
        // The full-screen flag is applied before the layout is set, so the page draws without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ask_way);
    }

    @Override
    protected void initData() {
        // The title may be absent; only a missing location closes the screen.
        mTitle = getIntent().getStringExtra("com.lannoro.macauwalk.Title");
        mLocation = (Location) getIntent().getSerializableExtra("com.lannoro.macauwalk.Location");
        // Without a location there is nothing to show, so the activity finishes, and the return
        // keeps the text views from being filled.
        if (mLocation == null) {
            finish();
            return;
        }
        // A null or empty title becomes an empty string instead of being passed to the converter;
        // the address line below does the same.
        nameTextview.setText(TextUtils.isEmpty(mTitle) ? "" : ChineseMappingUtils.simp2Trad(mTitle));
        addressTextview.setText(TextUtils.isEmpty(mLocation.address) ? "" : ChineseMappingUtils.simp2Trad(mLocation.address));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initMap() {
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true consumes the tap so the map's default handling does not pop up
                // the info window; it is also hidden here in case it is already showing.
                marker.hideInfoWindow();
                return true;
            }
        });
        // The load and tap handlers are registered only for a non-null location whose point passes
        // validPoint; otherwise the map keeps its default view and taps do nothing.
        if (mLocation != null && mLocation.validPoint()) {
            // The marker and the camera move wait for the map-loaded callback instead of running
            // at once.
            aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    addMarker(mLocation.latitude, mLocation.longitude, mTitle,
                            mLocation.address);
                    animateCamera(mLocation.latitude, mLocation.longitude);
                }
            });
            aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    IntentBuilder.startMapActivity(mContext, mTitle, mLocation);
                }
            });
        }
    }
}

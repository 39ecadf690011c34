/*
 * Shows a list of search results from the launching intent as numbered markers on the map. Each
 * marker opens a shared info window with a photo, a title and a button that starts navigation.
 * initData reads the list, initMap adds one marker per entry, and each marker's tag holds its
 * entry's index so render can look up that entry's images.
 */
package com.lannoro.macauwalk.amap;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.lib.imageloader.ImageLoader;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.model.Location;
import com.lannoro.macauwalk.util.BitmapUtils;

import java.util.ArrayList;

public class ShowSearchActivity extends CustomMapActivity implements AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter {
    /**
     * Search results from the intent. The list may be null, in which case initMap adds no markers.
     */
    private ArrayList<Location> mLocationList;

    /**
     * Suppressed because setup goes through the base class's two-argument onCreate, with
     * ButterKnife support turned off.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, ActivityOptions.build().supportButterKnife(false));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_map_search);
    }

    @Override
    protected void initData() {
        super.initData();
        mLocationList = (ArrayList<Location>) getIntent().getSerializableExtra("com.lannoro.macauwalk.Resource");
    }


    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.nav_back).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initMap() {
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setInfoWindowAdapter(this);
        aMap.setMyLocationEnabled(true);
        //设置底层定位样式
        MyLocationStyle mLocationStyle = new MyLocationStyle();
        mLocationStyle.myLocationType(5);
        aMap.setMyLocationStyle(mLocationStyle);
        if(mLocationList != null) {
            // The loop index becomes both the marker's label and its tag, and the district text
            // becomes the marker title. Width and height are passed as 0, but this class's
            // addMarker does not read them.
            for (int i = 0; i < mLocationList.size(); i++) {
                Location location = mLocationList.get(i);
                addMarker(new LatLng(location.latitude, location.longitude), location.districtText, location.address, i, 0, 0);
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    protected Marker addMarker(LatLng latLng, String title, String snippet, int i, int width, int height) {
        View marker = View.inflate(this, R.layout.map_marker_number, null);
        TextView textView = (TextView) marker.findViewById(R.id.tv_title);
        textView.setText("" + (i + 1));
        Bitmap convertView = BitmapUtils.convertViewToBitmap(marker);
        Marker gpsMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1)
                .position(latLng)
                .title(title)
                .snippet(snippet)
                .icon(BitmapDescriptorFactory.fromBitmap(convertView)));
        gpsMarker.setObject(i);
        return gpsMarker;
    }
    /**
     * A single info window view, reused for every marker; render rewrites its photo, title and
     * button on every call.
     */
    private View infoWindow = null;
    @Override
    public View getInfoWindow(Marker marker) {
        if(infoWindow == null){
            infoWindow = LayoutInflater.from(this).inflate(R.layout.layout_map_info_window, null);
        }
        render(marker, infoWindow);
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
    private void render(final Marker marker, View view) {
        final View btnGo = view.findViewById(R.id.btn_go_here);
        ImageView ivPhoto = ((ImageView) view.findViewById(R.id.iv_photo));
        TextView tvTitle = ((TextView) view.findViewById(R.id.tv_title));
        // The tag indexes mLocationList to get the images string, and an empty string shows the
        // default cover instead.
        if (!TextUtils.isEmpty(mLocationList.get((Integer) marker.getObject()).images)) {
            mImageLoader.loadImage(mLocationList.get((Integer) marker.getObject()).images, ivPhoto);
        } else {
            ImageLoader.loadImage(this, R.drawable.ic_default_cover, ivPhoto);
        }
        // A null or empty title shows as empty text.
        tvTitle.setText(TextUtils.isEmpty(marker.getTitle()) ? "" : marker.getTitle());
        btnGo.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation targets the marker's own position, not the list entry's coordinates.
                IntentBuilder.startNaviMapActivity(mContext, Location.build().latLong(marker.getPosition().latitude, marker.getPosition().longitude));
            }
        });
    }
}

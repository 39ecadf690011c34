/*
 * Shows a trip's stops on the map as markers joined by a polyline, with an optional row of day
 * buttons that filters them. initData reads the points and the trip length from the launching
 * intent and builds the day row. initMap draws every point once the map has loaded, and each day
 * button redraws through updateMarkers. Each marker carries its point's index in mLocationPoints,
 * which the shared info window uses to show a thumbnail and a button that starts navigation to
 * that marker.
 */
package com.lannoro.macauwalk.amap;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.amap.api.maps.model.PolylineOptions;
import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.lib.imageloader.ImageLoader;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.model.Location;
import com.lannoro.macauwalk.model.LocationPoint;
import com.lannoro.macauwalk.util.BarUtils;
import com.lannoro.macauwalk.util.BitmapUtils;
import com.lannoro.view.adapter.CustomAdapter;
import com.lannoro.view.adapter.ViewHolder;
import com.lannoro.view.custom.GalleryScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class PolylineActivity extends CustomMapActivity implements AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter {
    /**
     * Trip stops from the intent. A null extra makes initData finish the activity, and the later
     * methods index into this list.
     */
    private ArrayList<LocationPoint> mLocationPoints;
    /**
     * Trip length from the intent, 0 when absent. A positive value makes the day row list days 1
     * through days, whatever days the points themselves use.
     */
    private int days;
    private CustomAdapter<Integer> dayAdapter;
    /**
     * The day label currently shown in blue. Binding position 0 sets it to the all label, and each
     * click turns the previous label white before the clicked one takes its place.
     */
    private TextView selectTextView;

    /**
     * The lint warning is suppressed because setup runs through the base class's two-argument
     * onCreate, which gets options with ButterKnife support turned off.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, ActivityOptions.build().supportButterKnife(false));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_map_polyline);
    }

    @Override
    protected void initData() {
        super.initData();
        mLocationPoints = (ArrayList<LocationPoint>) getIntent().getSerializableExtra("com.lannoro.macauwalk.LocationPoints");
        days = getIntent().getIntExtra("com.lannoro.macauwalk.TripDays", 0);
        // Without the points extra nothing can be drawn, so the activity closes, and return keeps
        // the rest of setup from running on a null list.
        if (mLocationPoints == null) {
            finish();
            return;
        }
        if (!mLocationPoints.isEmpty()) {
            // TreeSet sorts the days and drops repeats, so points with days 2, 1, 2 give {1, 2}.
            Set<Integer> set = new TreeSet<>();
            final int size = mLocationPoints.size();
            if (days > 0) {
                for (int i = 1; i <= days; i++) {
                    set.add(i);
                }
            } else {
                // With no trip length, the days come from the points themselves. A day of 0 or
                // less is left out, so such points appear only under the all entry.
                for (int i = 0; i < size; i++) {
                    LocationPoint athletePlan = mLocationPoints.get(i);
                    if (athletePlan.day > 0) {
                        set.add(athletePlan.day);
                    }
                }
            }
            // The day row is built only when there are at least two days to choose from.
            if (set.size() > 1) {
                List<Integer> list = new ArrayList<>();
                // -1 heads the list as the all entry, since updateMarkers treats any day not above
                // 0 as no filter. For days = 3 the list is [-1, 1, 2, 3].
                list.add(-1);
                list.addAll(set);
                final int listSize = list.size();
                GalleryScrollView scrollView = (GalleryScrollView) findViewById(R.id.scrollView);
                scrollView.setVisibility(View.VISIBLE);
                dayAdapter = new CustomAdapter<Integer>(mContext, R.layout.map_item_polyline, list) {
                    @Override
                    public void convert(ViewHolder holder, final int position, final Integer item) {
                        final TextView textView = holder.getView(R.id.tv_title);
                        if (position == 0) {
                            textView.setText(getString(R.string.trip_all));
                            textView.setTextColor(ContextCompat.getColor(mContext, R.color.blue_1));
                            selectTextView = textView;
                        } else {
                            String day = getString(R.string.trip_day, item);
                            textView.setText(day);
                        }
                        // The divider is hidden only after the last entry: with four entries,
                        // position 3 hides it.
                        holder.setVisibility(R.id.line, listSize - 1 == position ? View.GONE : View.VISIBLE);
                        textView.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // item is -1 for the all entry, so that click redraws every point.
                                updateMarkers(item);
                                if (selectTextView != null) {
                                    selectTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                                }
                                selectTextView = textView;
                                textView.setTextColor(ContextCompat.getColor(mContext, R.color.blue_1));
                            }
                        });
                    }
                };
                scrollView.setAdapter(dayAdapter);
            }
        }
    }

    @Override
    protected void initViews() {
        BarUtils.resetWindow(getWindow());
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
        aMap.setMyLocationEnabled(true);
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Drawing waits for the map to load and starts with every point, which matches the
                // all entry highlighted in the day row.
                updateMarkers(-1);
            }
        });
        aMap.setInfoWindowAdapter(this);
        //设置底层定位样式
        MyLocationStyle mLocationStyle = new MyLocationStyle();
        mLocationStyle.myLocationType(5);
        aMap.setMyLocationStyle(mLocationStyle);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    /**
     * Returning false leaves the map's default marker handling in place.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * Rebuilds the map from scratch for one day, or for all points when day is 0 or less. clear
     * removes the previous markers and polyline, then each kept point gets a marker and a vertex
     * in list order, so the line follows the order of mLocationPoints.
     */
    private void updateMarkers(int day) {
        aMap.clear();
        PolylineOptions polylineOptions = new PolylineOptions();
        final int size = mLocationPoints.size();
        // markId counts only the points kept by the filter, so labels restart at 1 for each day;
        // each marker's tag is the point's index in mLocationPoints, which render reads.
        int markId = 0;
        List<LatLng> locations = new ArrayList<LatLng>();
        for (int i = 0; i < size; i++) {
            LocationPoint athletePlan = mLocationPoints.get(i);
            if ((day > 0 && day != athletePlan.day)) {
                continue;
            }
            final LatLng latLng = new LatLng(athletePlan.latitude, athletePlan.longitude);
            locations.add(latLng);
            if ("HOTEL".equals(athletePlan.resourceType)) {
                // Hotels get the hotel icon instead of a number, yet markId still advances. With a
                // hotel as the second kept point, the next stop is labelled 3.
                addHotelMarker(latLng, athletePlan.title, athletePlan.address, markId).setObject(i);
            } else {
                addMarker(latLng, athletePlan.title, athletePlan.address, markId).setObject(i);
            }
            polylineOptions = polylineOptions.add(latLng);
            markId++;
        }
        // The polyline is added after the loop so it holds every kept point; with only one point
        // it has a single vertex.
        aMap.addPolyline(polylineOptions.width(getDimensionPixelSize(R.dimen.dp_2))
                .color(ContextCompat.getColor(this, R.color.blue_2)));
        // Only the positions kept by the filter are passed to the camera.
        animateCamera(locations);
    }

    /**
     * Uses the base class's drawable marker at 36 by 36 dp. The tag set here is overwritten by the
     * caller's setObject with the point's index.
     */
    protected Marker addHotelMarker(LatLng latLng, String title, String snippet, int i) {
        Marker marker = super.addMarker(latLng, title, snippet, R.drawable.map_marker_hotel, R.dimen.dp_36, R.dimen.dp_36);
        marker.setObject(i);
        return marker;
    }

    protected Marker addMarker(LatLng latLng, String title, String snippet, int i) {
        return addMarker(latLng, title, snippet, i, R.dimen.dp_24, R.dimen.dp_32);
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
     * One info window view is inflated lazily and reused for every marker, so render must reset
     * its image, title and button listener on each call.
     */
    private View infoWindow = null;

    @Override
    public View getInfoWindow(Marker marker) {
        if (infoWindow == null) {
            infoWindow = LayoutInflater.from(this).inflate(R.layout.layout_map_info_window, null);
        }
        render(marker, infoWindow);
        return infoWindow;
    }

    private void render(final Marker marker, View view) {
        final View btnGo = view.findViewById(R.id.btn_go_here);
        ImageView ivPhoto = ((ImageView) view.findViewById(R.id.iv_photo));
        TextView tvTitle = ((TextView) view.findViewById(R.id.tv_title));
        // The marker's tag is the point's index set by updateMarkers, used to look up the
        // thumbnail; an empty thumbnail falls back to the default cover.
        if (!TextUtils.isEmpty(mLocationPoints.get((Integer) marker.getObject()).thumbnail)) {
            mImageLoader.loadImage(mLocationPoints.get((Integer) marker.getObject()).thumbnail, ivPhoto);
        } else {
            ImageLoader.loadImage(this, R.drawable.ic_default_cover, ivPhoto);
        }
        // A null or empty title shows as empty text.
        tvTitle.setText(TextUtils.isEmpty(marker.getTitle()) ? "" : marker.getTitle());
        // The listener captures this marker and replaces the one set for the previously shown
        // marker.
        btnGo.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentBuilder.startNaviMapActivity(mContext, Location.build().latLong(marker.getPosition().latitude, marker.getPosition().longitude));
            }
        });
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}

package com.lannoro.macauwalk.model;

import com.amap.api.navi.model.NaviLatLng;
import com.lannoro.macauwalk.amap.MapUtils;
import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Holds a place's address, district and coordinates, filled from a JSON response or a TripItem and
 * written back to JSON. decoding sets missing coordinates to -1 so that validPoint reports them as
 * unusable, and calculateDistance relies on that check before it fills the formatted distance
 * text. address and latLong return this, so calls can be chained after build().
 */
public class Location implements Serializable {
    public String address;
    public String district;
    public String districtText;
    /**
     * Formatted distance text; it stays "" until calculateDistance runs on a valid point.
     */
    public String distance = "";

    public String images;
    public double latitude;
    public double longitude;


    public Location() {

    }

    /**
     * Copies only the address and coordinates; district, districtText and images stay null.
     */
    public Location(TripItem tripItem) {
        this.address = tripItem.address;
        this.latitude = tripItem.latitude;
        this.longitude = tripItem.longitude;
    }

    public static Location build() {
        return new Location();
    }

    public Location address(String address) {
        this.address = address;
        return this;
    }

    public Location latLong(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        return this;
    }


    public void decoding(JSONObject response) {
        district = JSONUtils.getString(response, "district");
        this.address = JSONUtils.getString(response, "address");
        // A default of -1 makes validPoint false when either coordinate is missing.
        this.latitude = response.optDouble("latitude", -1);
        this.longitude = response.optDouble("longitude", -1);
        // Looks up a display name for the district code; an unknown or missing code gives ""
        // rather than null.
        districtText = GlobalConsts.districts.get(district);
        if (districtText == null) {
            districtText = "";
        }
    }

    public NaviLatLng getNaviLatLng() {
        return new NaviLatLng(latitude, longitude);
    }

    /**
     * Returns null if any put fails, so callers must handle a null result.
     */
    public JSONObject encoding() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("district", district);
            object.put("districtText", districtText);
            object.put("address", address);
            object.put("latitude", latitude);
            object.put("longitude", longitude);
        } catch (Exception e) {
            object = null;
        }
        return object;
    }

    /**
     * Both coordinates must be strictly positive, so 0 or any negative value counts as invalid,
     * including the -1 that decoding uses.
     */
    public boolean validPoint() {
        return latitude > 0 && longitude > 0;
    }

    /**
     * The arguments are the other point. When this point is invalid, distance keeps its earlier
     * value.
     */
    public void calculateDistance(double latitude, double longitude) {
        if (validPoint()) {
            this.distance = MapUtils.calculateLineDistanceFormat(latitude, longitude, this.latitude, this.longitude);
        }
    }

    /**
     * Only latitude is tested against the range [-90, 90]; longitude is not checked.
     */
    public boolean checkRightful() {
        return !(latitude < -90)
                && !(latitude > 90);
    }
}

// Small stand-in for the AMap SDK class NaviLatLng: a navigation point in degrees.
package com.amap.api.navi.model;

public class NaviLatLng {

    public NaviLatLng(double latitude, double longitude) {
    }
}

// Small stand-in for the AMap SDK class MyLocationStyle: how the own-location dot is shown.
package com.amap.api.maps.model;

public class MyLocationStyle {

    public MyLocationStyle myLocationType(int type) {
        return this;
    }
}

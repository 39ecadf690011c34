// Small stand-in for the AMap SDK class BitmapDescriptor: the image a marker is drawn with.
package com.amap.api.maps.model;

public class BitmapDescriptor {
}

// Small stand-in for the AMap SDK navigation model class AMapNaviLocation (only named by listener methods).
package com.amap.api.navi.model;

public class AMapNaviLocation {
}

// Small stand-in for the AMap SDK navigation model class NaviInfo (only named by listener methods).
package com.amap.api.navi.model;

public class NaviInfo {
}

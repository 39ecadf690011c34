// Small stand-in for the AMap SDK navigation model class AimLessModeStat (only named by listener methods).
package com.amap.api.navi.model;

public class AimLessModeStat {
}

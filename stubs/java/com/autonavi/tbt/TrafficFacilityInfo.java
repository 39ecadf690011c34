// Small stand-in for the AMap SDK navigation class TrafficFacilityInfo (only named by a listener method).
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}

/*
 * One stop in a trip template, filled from server JSON by decoding and sorted by day and then by
 * index through compareTo. Name, duration, logo and coordinates come from a nested "resource"
 * object and its "location" child. getThumbnail derives its value from logo once and caches it.
 */
package com.lannoro.macauwalk.model;

import android.text.TextUtils;

import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.util.JSONUtils;

import org.json.JSONObject;

public class TripTemplateItem implements Comparable<TripTemplateItem> {
    public int day;
    public int index;
    public String description;
    public String resourceType;
    public long resourceId;
    public String resourceName;
    public int duration;
    public String district;
    public double latitude;
    public double longitude;
    public String address;

    public String logo;

    /**
     * Starts empty so the first getThumbnail call derives it from logo. If the derived value is
     * also empty, it is derived again on every call.
     */
    private String thumbnail = "";

    public String getKey() {
        return GlobalConsts.getKey(resourceType, resourceId);
    }

    public String getThumbnail(){
        if(TextUtils.isEmpty(thumbnail)){
            thumbnail = GlobalConsts.getThumbnail(logo);
        }
        return thumbnail;
    }

    /**
     * Only positive coordinates count. A missing "location" object leaves both at 0, and a missing
     * key gives -1, so both cases fail this check.
     */
    public boolean validPoint(){
        return latitude > 0 && longitude > 0;
    }

    public void decoding(JSONObject json) {
        day = json.optInt("day");
        index = json.optInt("index");
        resourceType = JSONUtils.getString(json, "resourceType");
        resourceId = json.optLong("resourceId",0L);

        // Without "resource", the name, duration, logo and location fields keep whatever values
        // they already held.
        JSONObject resourceJson = json.optJSONObject("resource");
        if (resourceJson != null) {
            resourceName = JSONUtils.getString(resourceJson, "name");
            duration = resourceJson.optInt("duration");
            logo = JSONUtils.getString(resourceJson, "logo");
            JSONObject locationJson = resourceJson.optJSONObject("location");
            if (locationJson != null) {
                district = JSONUtils.getString(locationJson, "district");
                address = JSONUtils.getString(locationJson, "address");

                latitude = locationJson.optDouble("latitude", -1);
                longitude = locationJson.optDouble("longitude", -1);
            }
        }
    }

    @Override
    public int compareTo(TripTemplateItem another) {
        if (day == another.day) {
            // Ties on day fall back to index. For example, day 2 index 3 against day 2 index 5
            // gives -2, so the first item sorts earlier.
            return index - another.index;
        } else {
            return day - another.day;
        }
    }
}

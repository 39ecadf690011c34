/*
 * Models one stop in a trip: a resource, identified by type and id, placed at a day and an index.
 * decoding reads flat keys plus a nested "resource" object, which holds its own "location" object.
 * encoding writes the flat keys and adds the nested resource details and expenses only in cache
 * form. compareTo orders items by day and then by index, and getKey gives the key that Trip uses
 * for its selection map.
 */
package com.lannoro.macauwalk.model;

import android.text.TextUtils;

import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.util.JSONUtils;
import com.lannoro.macauwalk.util.TimeUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

/**
 * 行程中的项
 */
@SuppressWarnings("unused")
public class TripItem implements Serializable, Comparable<TripItem> {

    public long id;    // 标识

    public long syncId = 0;

    public Date updateTime; // 更新时间

    public long tripId; // 行程id

    public int day; // 天数

    public int index; // 行程中的索引

    public long resourceId; // 资源id

    public String resourceType; // 资源类型

    public double expenses; // 花费

    public String resourceName;    // 名称

    public String logo;    // logo

    public int duration;    // 耗时

    public String address;    // 地址

    public String district;   // 区

    public String description;

    public double latitude;   // 纬度

    public double longitude;    // 经度

    private String thumbnail = "";

    public String getKey() {
        // The key depends only on type and id, so the same resource on two days maps to one key.
        return GlobalConsts.getKey(resourceType, resourceId);
    }

    public boolean isSameItem(TripItem tripItem) {
        // Matches the same resource on the same day. The index is not compared.
        return (resourceId == tripItem.resourceId) && (resourceType.equals(tripItem.resourceType)) && day == tripItem.day;
    }

    /**
     * 取出缩略图
     */
    public String getThumbnail() {
        // Cached after the first non-empty result, so a later logo change does not refresh it.
        if(TextUtils.isEmpty(thumbnail)) {
            thumbnail = GlobalConsts.getThumbnail(logo);
        }
        return thumbnail;
    }

    public boolean validPoint() {
        // Missing coordinates decode as -1 (or stay 0), and both fail this check. Any non-positive
        // latitude or longitude also counts as invalid.
        return latitude > 0 && longitude > 0;
    }

    public JSONObject encoding(boolean isCache) {
        JSONObject object;
        try {
            object = new JSONObject();
            // The cache form keeps the local id, and the server form sends syncId.
            object.put("id", isCache ? id : syncId);
            object.put("updateTime", updateTime != null ? updateTime.getTime() : null);
            object.put("tripId", tripId);
            object.put("day", day);
            object.put("index", index);
            object.put("resourceId", resourceId);
            object.put("resourceType", resourceType);

            // The server form sends only references. The cache form also stores the name,
            // duration, logo, location and expenses so they can be restored without a lookup.
            if(isCache) {
                JSONObject locationObject = new JSONObject();
                locationObject.put("district", district);
                locationObject.put("address", address);
                locationObject.put("latitude", latitude);
                locationObject.put("longitude", longitude);

                JSONObject resourceObject = new JSONObject();
                resourceObject.put("name", resourceName);
                resourceObject.put("duration", duration);
                resourceObject.put("logo", logo);
                resourceObject.put("location", locationObject);

                object.put("resource", resourceObject);
                object.put("expenses", expenses);
            }
        } catch (Exception e) {
            // Any failure yields null. getCacheData turns that into "".
            return null;
        }

        return object;
    }

    public void decoding(JSONObject object) {
        // Unlike Trip.decoding, this always overwrites syncId with the JSON "id".
        syncId = object.optLong("id", 0);
        updateTime = TimeUtils.parseTime(object.optLong("updateTime"));
        day = object.optInt("day", 0);
        index = object.optInt("index", 0);
        resourceId = object.optLong("resourceId", 0);
        expenses = object.optDouble("expenses", 0);
        resourceType = JSONUtils.getString(object, "resourceType");
        JSONObject resourceObject = object.optJSONObject("resource");
        if(resourceObject != null) {
            resourceName = JSONUtils.getString(resourceObject, "name");
            duration = resourceObject.optInt("duration", 0);
            logo = JSONUtils.getString(resourceObject, "logo");
            JSONObject locationObject = resourceObject.optJSONObject("location");
            if(locationObject != null) {
                district = JSONUtils.getString(locationObject, "district");
                address = JSONUtils.getString(locationObject, "address");
                // A missing coordinate becomes -1, which validPoint rejects.
                latitude = locationObject.optDouble("latitude", -1);
                longitude = locationObject.optDouble("longitude", -1);
            }
        }
    }

    public String getCacheData() {
        JSONObject object = encoding(true);
        if(object == null) {
            return "";
        }
        return object.toString();
    }

    @Override
    public int compareTo(TripItem another) {
        // Day decides first. For example, day 1 index 3 against day 2 index 0 gives -1, so the day
        // 1 item sorts first.
        return this.day == another.day ? this.index - another.index : this.day - another.day;
    }

}

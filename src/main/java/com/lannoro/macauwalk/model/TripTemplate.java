/*
 * Models a ready-made itinerary template decoded from JSON. The instance decoding fills the scalar
 * fields, keeps only non-empty tags, and builds items from the "items" array, sorting them by
 * TripTemplateItem's natural order. The static decoding applies this to each element of an array.
 * getDarkLogo and the thumbnail getters turn the logo into image URLs, and the no-argument
 * thumbnail is cached after the first non-empty result.
 */
package com.lannoro.macauwalk.model;

import android.text.TextUtils;

import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.util.JSONUtils;
import com.lannoro.macauwalk.util.OssUrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 行程模板
 */
public class TripTemplate {

    public long id;

    public String title;

    public String description;

    public String logo;

    public String tripType;

    public double totalExpenses;

    public int days;

    public List<String> tags;

    public List<TripTemplateItem> items;

    private String thumbnail = "";

    public String getDarkLogo() {
        // Builds an OSS image URL with contrast lowered by 50, or returns "" when there is no
        // logo.
        return TextUtils.isEmpty(logo) ? "" : OssUrl.build(logo).appendContrast(-50).end();
    }

    public String getThumbnail() {
        // Cached once non-empty, so a later logo change does not refresh it.
        if(TextUtils.isEmpty(thumbnail)) {
            thumbnail = GlobalConsts.getThumbnail(logo);
        }
        return thumbnail;
    }

    public String getThumbnail(int h, int w) {
        return GlobalConsts.getThumbnail(logo, h ,w);
    }

    public void decoding(JSONObject object) {
        id = object.optLong("id", 0);
        title = JSONUtils.getString(object, "title");
        days = object.optInt("days", 0);
        totalExpenses = object.optDouble("totalExpenses", 0);
        tripType = JSONUtils.getString(object, "tripType");
        description = JSONUtils.getString(object, "description");
        logo = JSONUtils.getString(object, "logo");
        // tags is always a new list. Empty strings, and nulls that optString returns as "", are
        // skipped.
        tags = new ArrayList<>();
        JSONArray tagsArray = object.optJSONArray("tags");
        if(tagsArray != null && tagsArray.length() > 0) {
            for (int i = 0, len = tagsArray.length(); i < len; i++) {
                String tag = tagsArray.optString(i);
                if (!TextUtils.isEmpty(tag)) {
                    tags.add(tag);
                }
            }
        }
        JSONArray array = object.optJSONArray("items");
        // items is only replaced when the array has entries. Otherwise it keeps its earlier value,
        // which is null on a new template.
        if (array != null && array.length() > 0) {
            items = new ArrayList<>();
            for (int i = 0, len = array.length(); i < len; i++) {
                // A non-object element throws ClassCastException. The static decoding catches it
                // and returns the templates parsed so far.
                JSONObject itemObject = (JSONObject) array.opt(i);
                if (itemObject != null) {
                    TripTemplateItem item = new TripTemplateItem();
                    item.decoding(itemObject);
                    items.add(item);
                }
            }

            // Sorts by TripTemplateItem's natural order, after all the items have been added.
            Collections.sort(items);
        }
    }

    public static ArrayList<TripTemplate> decoding(JSONArray array) {
        if(array == null) return new ArrayList<>();

        ArrayList<TripTemplate> list = new ArrayList<>();
        JSONObject object;
        try {
            for (int i = 0, len = array.length(); i < len; i++) {
                // Any failure ends the loop, and the templates decoded before it are still
                // returned.
                object = (JSONObject) array.get(i);
                TripTemplate trip = new TripTemplate();
                trip.decoding(object);
                list.add(trip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }
}

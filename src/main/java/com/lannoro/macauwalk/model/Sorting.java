/*
 * Sort instruction of a property name and a direction, with presets for score and distance,
 * encoded as JSON for a request.
 */
package com.lannoro.macauwalk.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Sorting implements Serializable {
    public String property;

    public boolean ascending;

    /**
     * ascending stays false, so scores are sorted highest first.
     */
    public static Sorting sortByScore() {
        Sorting sort = new Sorting();
        sort.property = "score";
        return sort;
    }

    /**
     * Nearest first.
     */
    public static Sorting sortByDistance() {
        Sorting sort = new Sorting();
        sort.property = "distance";
        sort.ascending = true;
        return sort;
    }

    /**
     * ascending is always written; property is written only when it is non-empty.
     */
    public JSONObject encoding() {
        JSONObject json = new JSONObject();
        try {
            json.put("ascending", ascending);
            if (!TextUtils.isEmpty(property)) {
                json.put("property", property);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}

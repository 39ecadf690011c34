/*
 * Resource preset to the "REST" type, with a helper that decodes an array of restaurants including
 * distance.
 */
package com.lannoro.macauwalk.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Restaurant extends Resource {

    public Restaurant() {
        super("REST");
    }

    /**
     * Each item is decoded with containRange true, so distances are worked out when a saved
     * position exists. A failing item ends the loop and the earlier items are kept.
     */
    public static ArrayList<Restaurant> decoding(JSONArray jsonArray) {
        if (jsonArray == null) return new ArrayList<>();
        ArrayList<Restaurant> rs = new ArrayList<>();
        try {
            int length = jsonArray.length();
            JSONObject item;
            Restaurant o;
            for(int i = 0; i < length; i ++) {
                item = (JSONObject) jsonArray.get(i);
                o = new Restaurant();
                o.decoding(item, true);
                rs.add(o);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rs;
    }

}

/*
 * Decodes hotels from a JSON array. Each hotel is a Resource fixed to the HOTEL type and filled
 * through Resource.decoding with its second argument set to true.
 */
package com.lannoro.macauwalk.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Hotel extends Resource {

    public Hotel() {
        super("HOTEL");
    }

    /**
     * Any exception, such as a non-object element, ends the loop, and the hotels already decoded
     * are returned. A null array gives an empty list.
     */
    public static ArrayList<Hotel> decoding(JSONArray jsonArray) {
        if (jsonArray == null) {
            return new ArrayList<>();
        }
        ArrayList<Hotel> items = new ArrayList<>();
        try {
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject object = (JSONObject) jsonArray.get(i);
                Hotel item = new Hotel();
                item.decoding(object, true);
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return items;
    }
}

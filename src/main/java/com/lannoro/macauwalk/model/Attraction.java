/*
 * Attraction resource tagged with the type code "ATTR", decoded from single JSON objects or from
 * arrays.
 */
package com.lannoro.macauwalk.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Attraction extends Resource {

    public Attraction() {
        super("ATTR");
    }

    /**
     * Routes the one-argument decode to Resource.decoding with true, the same call the array
     * decoder below makes.
     */
    @Override
    public void decoding(JSONObject jsonObject) throws JSONException {
        super.decoding(jsonObject, true);
    }

    /**
     * A null array gives an empty list. A non-object element or a decoding error ends the loop and
     * returns the attractions read so far.
     */
    public static ArrayList<Attraction> decoding(JSONArray jsonArray) {

        if (jsonArray == null) {
            return new ArrayList<>();
        }

        ArrayList<Attraction> arrayList = new ArrayList<>();

        try {
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                Attraction object = new Attraction();
                object.decoding(jsonObject, true);
                arrayList.add(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrayList;
    }
}

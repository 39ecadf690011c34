/*
 * Stores one position fix, made up of an address, coordinates and an accuracy, and turns it into
 * and out of a JSON string. validPoint treats zero or negative coordinates as unusable, and
 * decoding defaults missing coordinates to 0, so an incomplete string never yields a valid point.
 */
package com.lannoro.macauwalk.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLocation implements Serializable {
    public String address;
    public double latitude;
    public double longitude;
    public float accuracy;

    public MyLocation() {

    }

    public MyLocation(String address, double latitude, double longitude, float accuracy) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }

    public boolean validPoint() {
        return latitude > 0 && longitude > 0;
    }

    /**
     * A parse failure is logged and leaves the fields unchanged.
     */
    public void decoding(String content) {
        try {
            JSONObject response = new JSONObject(content);
            address = response.optString("address");
            latitude = response.optDouble("latitude", 0);
            longitude = response.optDouble("longitude", 0);
            // The key "ccuracy" matches the one that encoding writes, so round trips keep the
            // accuracy.
            accuracy = (float) response.optDouble("ccuracy", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String encoding() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null address is left out, and decoding then reads it back as "".
            if (address != null) {
                jsonObject.put("address", address);
            }
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
            jsonObject.put("ccuracy", accuracy);
        } catch (JSONException e) {
            e.printStackTrace();
            // Returns "{}" if a put fails.
            return "{}";
        }
        return jsonObject.toString();
    }
}

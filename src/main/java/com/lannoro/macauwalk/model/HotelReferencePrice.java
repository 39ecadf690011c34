/*
 * Holds one hotel reference price together with the website and source it came from, decoded from
 * a JSON object; a missing price becomes NaN through optDouble.
 */
package com.lannoro.macauwalk.model;

import com.lannoro.macauwalk.util.JSONUtils;

import org.json.JSONObject;

public class HotelReferencePrice {


    public String website;

    public double price;

    public String source;


    public void decoding(JSONObject object) {
        this.website = JSONUtils.getString(object, "website");
        this.price = object.optDouble("price");
        this.source = JSONUtils.getString(object, "source");
    }


}

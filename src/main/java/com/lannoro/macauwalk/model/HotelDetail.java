/*
 * Extends the generic resource detail with hotel data: star rating, telephone, a check time range
 * and a list of reference prices. Decoding runs the parent's decoding first and then reads the
 * hotel keys. Encoding adds star, telephone and checkTime to the parent's JSON.
 */
package com.lannoro.macauwalk.model;

import com.lannoro.macauwalk.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelDetail extends ResourceDetail {

    public TimeRange checkTime;
    public List<HotelReferencePrice> referencePrices;
    public int star;
    public String telephone;


    public HotelDetail() {
        super("HOTEL");
    }

    /**
     * Returns null for null input or when decoding throws JSONException, such as for a missing
     * star key. Callers therefore get either a fully decoded hotel or nothing.
     */
    public static HotelDetail decodingObject(JSONObject object) {
        HotelDetail hotel = null;

        if (object != null) {
            hotel = new HotelDetail();
            try {
                hotel.decoding(object);
            } catch (JSONException e) {
                e.printStackTrace();
                hotel = null;
            }
        }
        return hotel;
    }

    @Override
    public void decoding(JSONObject object) throws JSONException {
        super.decoding(object);

        // getInt makes star required: unlike the opt reads, a missing or non-numeric value throws.
        this.star = object.getInt("star");
        this.telephone = JSONUtils.getString(object, "telephone");

        JSONObject checkTimeJson = object.optJSONObject("checkTime");
        if (checkTimeJson != null) {
            this.checkTime = new TimeRange();
            this.checkTime.decoding(checkTimeJson);
        }

        // referencePrices stays null, not an empty list, when the array is missing or empty.
        JSONArray referencePricesjsonArray = object.optJSONArray("referencePrices");
        if (referencePricesjsonArray != null && referencePricesjsonArray.length() > 0) {
            this.referencePrices = new ArrayList<>();
            int size = referencePricesjsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject referencePriceJson = (JSONObject) referencePricesjsonArray.opt(i);
                if (referencePriceJson != null) {
                    HotelReferencePrice hotelReferencePrice = new HotelReferencePrice();
                    hotelReferencePrice.decoding(referencePriceJson);
                    this.referencePrices.add(hotelReferencePrice);
                }
            }
        }
    }

    @Override
    public JSONObject encoding() {
        JSONObject jsonObject = super.encoding();
        if (jsonObject != null) {
            try {
                jsonObject.put("star", this.star);
                jsonObject.put("telephone", this.telephone);
                if (this.checkTime != null)
                    jsonObject.put("checkTime", this.checkTime.encoding());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }
}

/*
 * Adds the owning referral's id to the shared review decoding, and decodes arrays of such reviews.
 */
package com.lannoro.macauwalk.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferralReview extends AbstractReview {
    public Long referralId;

    @Override
    public void decoding(JSONObject jsonObject) throws JSONException {
        // The common review fields are decoded first. referralId becomes 0 rather than null when
        // the key is missing.
        super.decoding(jsonObject);
        this.referralId = jsonObject.optLong("referralId");
    }

    public static ArrayList<ReferralReview> decoding(JSONArray arrays) {
        if (arrays == null) {
            return new ArrayList<>();
        }
        ArrayList<ReferralReview> reviewArrayList = new ArrayList<>();
        // A single failing element stops the loop and leaves only the reviews decoded before it.
        try {
            for (int i = 0, len = arrays.length(); i < len; i++) {
                JSONObject jsonObject = (JSONObject) arrays.get(i);
                ReferralReview referralReview = new ReferralReview();
                referralReview.decoding(jsonObject);
                reviewArrayList.add(referralReview);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return reviewArrayList;
    }
}

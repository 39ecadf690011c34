/*
 * Restaurant detail that adds telephone, price text and tips on top of the detail fields, read and
 * written under matching JSON keys.
 */
package com.lannoro.macauwalk.model;

import com.lannoro.macauwalk.util.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantDetail extends ResourceDetail {

	public String telephone;

	/**
	 * This String field hides the double referencePrice in Resource; both are filled from the same
	 * "referencePrice" key, the base one as a number.
	 */
	public String referencePrice;
	public String tips;

	public RestaurantDetail() {
        super("REST");
    }

	/**
	 * Returns null for null input or when decoding throws JSONException; otherwise returns a fully
	 * decoded object.
	 */
	public static RestaurantDetail decodingObject(JSONObject json) {
		if (json == null) {
			return null;
		}
		RestaurantDetail order = new RestaurantDetail();
		try {
			order.decoding(json);
		} catch (JSONException e) {
			e.printStackTrace();
			order = null;
		}
		return order;
	}

	public void decoding(JSONObject json) throws JSONException {
		// Base fields are decoded first, then the restaurant-only strings.
		super.decoding(json);
		this.telephone = JSONUtils.getString(json, "telephone");
		this.referencePrice = JSONUtils.getString(json, "referencePrice");
		this.tips = JSONUtils.getString(json, "tips");
	}

	public JSONObject encoding() {
		JSONObject json = super.encoding();
		if (json != null) {
			try {
				json.put("telephone", this.telephone);
				json.put("referencePrice", this.referencePrice);
				json.put("tips", this.tips);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

}

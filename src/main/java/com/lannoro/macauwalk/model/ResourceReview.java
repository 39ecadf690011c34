/*
 * Adds to the shared review fields the reviewed resource's id and type, a score and photos decoded
 * from JSON. The static helper decodes a whole array.
 */
package com.lannoro.macauwalk.model;

import com.lannoro.macauwalk.util.JSONUtils;
import com.lannoro.macauwalk.util.TimeUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceReview extends AbstractReview {

	public Long resourceId;
	public String resourceType;
	public float rating;
	
	public ArrayList<String> photos;
	
	public void decoding(JSONObject json) throws JSONException {
		super.decoding(json);
		
		this.resourceType = JSONUtils.getString(json, "resourceType");
		// The JSON field "score" feeds rating, and "reviewTime" is a number converted by
		// TimeUtils.parseTime.
		this.resourceId = json.optLong("resourceId");
		this.rating = (float)json.optDouble("score", 0);
		this.reviewTime = TimeUtils.parseTime(json.optLong("reviewTime"));

		// Photos stay null when the array is absent or empty.
		JSONArray jsonArray = json.optJSONArray("photos");
		if (jsonArray != null && jsonArray.length() > 0) {
			this.photos = JSONUtils.decodingList(jsonArray);
		}
		
	}
	
	/**
	 * A null array gives an empty list. If an element is not a JSON object or fails to decode, the
	 * loop stops and returns the reviews decoded before it.
	 */
	public static ArrayList<ResourceReview> decoding(JSONArray jsonArray) {
		if (jsonArray == null) return new ArrayList<>();
		ArrayList<ResourceReview> rs = new ArrayList<>();
		try {
			int length = jsonArray.length();
			JSONObject item;
			ResourceReview o;
			for(int i = 0; i < length; i ++) {
				item = (JSONObject) jsonArray.get(i);
				o = new ResourceReview();
				o.decoding(item);
				rs.add(o);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rs;
	}
	
}

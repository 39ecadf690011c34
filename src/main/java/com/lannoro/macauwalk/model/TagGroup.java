/*
 * Group of tags with a code, name and type, decoded from JSON.
 */
package com.lannoro.macauwalk.model;

import com.lannoro.macauwalk.util.JSONUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagGroup {

	public String code;
	public String name;
	public String type;
	public List<String> tags;
	
	public void decoding(JSONObject json) {
		this.code = JSONUtils.getString(json, "code");
		this.name = JSONUtils.getString(json, "name");
		this.type = JSONUtils.getString(json, "type");
		
		JSONArray jsonArray = json.optJSONArray("tags");
		// tags stays null when the array is absent or empty.
		if (jsonArray != null && jsonArray.length() > 0) {
			this.tags = JSONUtils.decodingList(jsonArray);
		}
	}
	
}

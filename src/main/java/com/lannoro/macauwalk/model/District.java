/*
 * Holds a district's code and name, filled by decoding from the "code" and "name" keys of a JSON
 * object.
 */
package com.lannoro.macauwalk.model;

import com.lannoro.macauwalk.util.JSONUtils;

import org.json.JSONObject;

public class District {

	public String code;
	public String name;

	public void decoding(JSONObject json) {
		this.code = JSONUtils.getString(json, "code");
		this.name = JSONUtils.getString(json, "name");
	}

}

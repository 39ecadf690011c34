/*
 * Helpers for server JSON: reading the success flag and errorCode, converting between JSONArray
 * and string or long collections, and loading a JSON object from an asset file.
 */
package com.lannoro.macauwalk.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
	
	public static boolean parserSuccess(JSONObject jsonObject) {
		// A missing success key gives false.
		return jsonObject.optBoolean("success");
	}
	
	public static String parserErrorCode(JSONObject jsonObject) {
		return getString(jsonObject, "errorCode");
	}
	
	public static String getString(JSONObject response, String parameter) {
		// Missing keys give ""; the literal "null" is also mapped to "", which covers JSON null
		// values, since org.json's optString renders them as "null".
		String str =  response.optString(parameter, "");
		if(str.equals("null")){
			return "";
		}
		return str;
	}

	//*****************************************************************
	//  String[] <-- --> JSONArray
	//*****************************************************************
	public static boolean isEmptyArray(JSONArray jsonArray) {
		return jsonArray == null || jsonArray.length()==0;
	}
	
	/**
	 * A null or empty array gives null, not an empty String[]; elements are kept as they are, so
	 * ["a","","b"] gives {"a","","b"}.
	 */
	public static String[] decoding(JSONArray jsonArray) {
		String[] values = null;
		if(isEmptyArray(jsonArray)){
			values = null;
		} else {
			int length = jsonArray.length();
			values = new String[length];
			for( int i=0; i<length; i++ ){
				values[i] = jsonArray.optString(i);
			}
		}
		return values;
	}
	
	/**
	 * A null input gives null, and an empty array gives an empty JSONArray.
	 */
	public static JSONArray encoding(String []values){
		JSONArray jsonArray = null;
		if(values==null){
			jsonArray = null;
		} else {
			int length = values.length;
			jsonArray = new JSONArray();
			for( int i=0; i<length; i++ ){
				try {
					jsonArray.put(i, values[i]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return jsonArray;
	}
	
	public static JSONArray encoding(ArrayList<String> values){
		JSONArray jsonArray = null;
		if(values==null){
			jsonArray = null;
		} else {
			int length = values.size();
			jsonArray = new JSONArray();
			for( int i=0; i<length; i++ ){
				try {
					jsonArray.put(i, values.get(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return jsonArray;
	}
	
	public static ArrayList<String> decodingList(JSONArray jsonArray){
		
		ArrayList<String> list;

		// Unlike decoding, this never returns null and it drops empty elements: ["a","","b"] gives
		// [a, b].
		if(isEmptyArray(jsonArray)){
			list = new ArrayList<String>();
		} else {
			list = new ArrayList<String>();
			int length = jsonArray.length();
			for( int i=0; i<length; i++ ){
				String tag = jsonArray.optString(i);
				if (!TextUtils.isEmpty(tag)) {
					list.add(tag);
				}
			}
		}
		return list;
	}
	
	public static JSONArray encoding(List<Long> values){
		JSONArray jsonArray = null;
		if(values==null){
			jsonArray = null;
		} else {
			int size = values.size();
			jsonArray = new JSONArray();

			for (int i = 0; i < size; i++) {
				try {
					// Longs are stored as numbers, so the array serialises as [1,2] rather than as
					// strings.
					jsonArray.put(i, values.get(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return jsonArray;
	}

	public static JSONObject getJSONObject(Context context, String assetsFile) throws JSONException {
		String jsonString = readAssetRes(context, assetsFile);
		// readAssetRes returns "" on a read failure, so a missing asset surfaces here as a
		// JSONException.
		JSONObject object = new JSONObject(jsonString);

		return object;
	}

	public static String readAssetRes(Context context, String filepath) {
		InputStream is = null;
		String readString;
		try {

			is = context.getAssets().open(filepath);
			int size = is.available();

			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			// The whole asset is read into one buffer and decoded as UTF-8; any IOException yields
			// "".
			readString = new String(buffer, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			readString = "";
		} finally {
			closeSilently(is);
		}

		return readString;
	}

	private static void closeSilently(Closeable c) {
		if (c == null) {
			return;
		}

		try {
			c.close();
		} catch (Throwable t) {
			// Do nothing
		}
	}
}

package com.lannoro.macauwalk.model;

import java.io.Serializable;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class Time implements Comparable<Time>,Serializable{

	public Integer hour;
	public Integer minute;

	public Time() {}

	public Time(Integer hour, Integer Minute) {
		this.hour = hour;
		this.minute = Minute;
	}

	/**
	 * The part after the dot is multiplied by 6, e.g. "9.5" gives 9:30; "9" gives a null minute,
	 * so the Time is empty.
	 */
	public static Time builder(String time) {
		Time t = null;
		String[] vals = time.split("[.]");
		switch (vals.length) {
			case 1:
				t = new Time(Integer.valueOf(vals[0]), null);
				break;
			case 2:
				t = new Time(Integer.valueOf(vals[0]), Integer.valueOf(vals[1]) * 6);
				break;
		}
		return t;
	}

	public void decoding(JSONObject json) {
		int hour = json.optInt("hour");
		int minute = json.optInt("minute");
		// Zero is treated as absent: hour 0 stays null, and minute 0 is set only when an hour
		// exists.
		if (hour != 0) {
			this.hour = hour;
		}
		if (minute != 0) {
			this.minute = minute;
		} else {
			if (this.hour != null) {
				this.minute = 0;
			}
		}
	}

	public JSONObject encoding() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("hour", this.hour);
		json.put("minute", this.minute);
		return json;
	}

	public boolean isEmpty() {
		return this.hour == null || this.minute == null;
	}

	@Override 
	public boolean equals(Object obj) {
		// Only minutes are compared, and Integer references with ==, which is reliable only for
		// small cached values.
		if (obj != null && obj instanceof Time) {
			Time time1 = (Time)obj;
			return this.minute == time1.minute;
		}

		return false;
	}

	@Override 
	public int compareTo(Time time) {
		int val = this.minute != null ? this.minute : 0;
		int val1 = time.minute != null ? time.minute : 0;
		int diff = val - val1;
		return diff;
	}

	@Override
	public String toString() {
		String t = "";
		if (!this.isEmpty()) {
			DecimalFormat df = new DecimalFormat("00");
			t = df.format(this.hour) + ":" + df.format(this.minute);
		}
		return t;
	}

}

/*
 * Clock time of an hour and a minute, either of which may be null. It can be built from
 * decimal-hour text or JSON, is compared by minutes since midnight, and prints as "HH:mm".
 */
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
	 * The part after the dot is a fraction of an hour, e.g. "9.5" gives 9:30; "9" gives a null minute,
	 * so the Time is empty.
	 */
	public static Time builder(String time) {
		Time t = null;
		// Text with more than one dot gives two or more parts and falls through to return null.
		// Non-numeric parts throw NumberFormatException. For example, "9.25" gives 0.25 × 60 = 15,
		// which is 9:15.
		String[] vals = time.split("[.]");
		switch (vals.length) {
			case 1:
				t = new Time(Integer.valueOf(vals[0]), null);
				break;
			case 2:
				t = new Time(Integer.valueOf(vals[0]), (int) Math.round(Double.parseDouble("0." + vals[1]) * 60));
				break;
		}
		return t;
	}

	/**
	 * Zero is treated as absent. {"hour":9} gives 9:00. {"hour":0,"minute":30} leaves hour null,
	 * so that Time is empty.
	 */
	public void decoding(JSONObject json) {
		int hour = json.optInt("hour");
		int minute = json.optInt("minute");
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

	/**
	 * A time needs both parts to be usable; toString and TimeRange rely on this.
	 */
	public boolean isEmpty() {
		return this.hour == null || this.minute == null;
	}

	@Override 
	public boolean equals(Object obj) {
		// Hours and minutes are both compared by value.
		if (obj != null && obj instanceof Time) {
			Time time1 = (Time)obj;
			return (this.hour == null ? time1.hour == null : this.hour.equals(time1.hour))
					&& (this.minute == null ? time1.minute == null : this.minute.equals(time1.minute));
		}

		return false;
	}

	@Override 
	public int compareTo(Time time) {
		// Null parts count as 0. For example, 9:30 against 10:00 gives 570 − 600 = −30.
		int val = (this.hour != null ? this.hour * 60 : 0) + (this.minute != null ? this.minute : 0);
		int val1 = (time.hour != null ? time.hour * 60 : 0) + (time.minute != null ? time.minute : 0);
		int diff = val - val1;
		return diff;
	}

	@Override
	public String toString() {
		String t = "";
		if (!this.isEmpty()) {
			// Pads both parts to two digits, e.g. 9:05 prints "09:05"; an empty Time prints "".
			DecimalFormat df = new DecimalFormat("00");
			t = df.format(this.hour) + ":" + df.format(this.minute);
		}
		return t;
	}

}

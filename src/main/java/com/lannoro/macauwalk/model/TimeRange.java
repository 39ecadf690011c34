/*
 * Span between two optional times. It can be built from decimal-hour text or JSON, is ordered by
 * start time, and gives its length in minutes.
 */
package com.lannoro.macauwalk.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeRange implements Comparable<TimeRange>,Serializable  {

	public Time startTime;
	public Time endTime;

	public TimeRange() {
	}

	public TimeRange(Time startTime, Time endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}

	/**
	 * Returns null only when both texts give no Time; one end may be null.
	 */
	public static TimeRange builder(String time1, String time2) {
		Time t1 = Time.builder(time1);
		Time t2 = Time.builder(time2);
		if (t1 == null && t2 == null) {
			return null;
		}
		return new TimeRange(t1, t2);
	}

	/**
	 * Only the ends present in the JSON are decoded; a missing end keeps its current value.
	 */
	public void decoding(JSONObject json) {
		JSONObject startTimeJson = json.optJSONObject("startTime");
		if (startTimeJson != null) {
			this.startTime = new Time();
			this.startTime.decoding(startTimeJson);
		}

		JSONObject endTimeJson = json.optJSONObject("endTime");
		if (endTimeJson != null) {
			this.endTime = new Time();
			this.endTime.decoding(endTimeJson);
		}
	}


	public JSONObject encoding() throws JSONException {
		JSONObject json = new JSONObject();

		if (this.startTime != null) {
			json.put("startTime", this.startTime.encoding());
		}

		if (this.endTime != null) {
			json.put("endTime", this.endTime.encoding());
		}

		return json;
	}

	/**
	 * Empty only when neither end is a usable time.
	 */
	public boolean isEmpty() {
		return (this.startTime == null || this.startTime.isEmpty())
				&& (this.endTime == null || this.endTime.isEmpty());
	}

	@Override 
	public int compareTo(TimeRange timeRange) {
		return this.startTime.compareTo(timeRange.startTime);
	}

	/**
	 * For 9:30 to 11:15: hour 2, minute 15 − 30 = −15, result −15 + 120 = 105. A missing hour on
	 * either end contributes 0. It returns 0 unless both ends exist, and gives a negative value
	 * when the end is earlier, e.g. 22:00 to 01:00 gives −1260.
	 */
	public int getDistanceMinute() {
		int minute = 0;
		if (this.endTime != null && this.startTime != null) {
			int hour = 0;
			if (this.endTime.hour != null && this.startTime.hour != null) {
				hour = this.endTime.hour - this.startTime.hour;
			}
			if (this.endTime.minute != null) {
				minute += this.endTime.minute;
			}
			if (this.startTime.minute != null) {
				minute -= this.startTime.minute;
			}
			minute += hour * 60;
		}
		return minute;
	}

}

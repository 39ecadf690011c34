/*
 * Extends Resource with a description, opening hours and nearby bus stations. It decodes and
 * encodes them on top of the base fields, and turns the stations into display text.
 */
package com.lannoro.macauwalk.model;

import android.text.TextUtils;

import com.lannoro.macauwalk.util.JSONUtils;
import com.lannoro.macauwalk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceDetail extends Resource {

	public String description;

    public OpenHour openHour;

    public List<BusStations> busStationsList;

	/**
	 * Produces one line per named station, e.g. station "A" with routes "1" and "2" gives
	 * "A:1、2\r\n". If a station has no named routes, the trailing delete removes its colon, giving
	 * "A\r\n".
	 */
	public String getBusStationsDescription() {
		String description = "";
		if (busStationsList != null && !busStationsList.isEmpty()) {
			StringBuffer sb = new StringBuffer();
			for (BusStations obj : busStationsList) {
				if (StringUtils.isEmpty(obj.name)) continue;
				sb.append(obj.name).append(":");
				for (BusStations.Routes routes : obj.routesList) {
					if (StringUtils.isEmpty(routes.code)) continue;
					sb.append(routes.code).append("、");
				}
				if (sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
					sb.append("\r\n");
				}
			}
			description = sb.toString();
		}
		return description;
	}

    public ResourceDetail(String resourceType) {
        super(resourceType);
    }

	public void decoding(JSONObject json) throws JSONException {
		// Goes through the one-argument base decoding, so no distance is worked out for a detail.
		super.decoding(json);

		this.description = JSONUtils.getString(json, "description");

		JSONObject jsonObject = json.optJSONObject("openHour");
		if (jsonObject != null) {
			this.openHour = new OpenHour();
			this.openHour.decoding(jsonObject);
		}
        // Always replaces the station list with the decoded result, even when "busStations" is
        // absent.
        this.busStationsList = BusStations.decoding(json.optJSONArray("busStations"));

	}

	public JSONObject encoding() {
		JSONObject json = super.encoding();
		if (json != null) {
			try {

                if (this.busStationsList != null && !this.busStationsList.isEmpty()) {
                    // The cast requires the list to be an ArrayList; a different List type would
                    // raise ClassCastException, which the JSONException handler does not catch.
                    json.put("busStations", BusStations.encoding((ArrayList<BusStations>)this.busStationsList));
                }
				if (!TextUtils.isEmpty(this.description)) {
					json.put("description", this.description);
				}
				if (this.openHour != null) {
					json.put("openHour", this.openHour.encoding());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

}

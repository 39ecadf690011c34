/*
 * Holds one opening-hours entry with a remark, a time label and a hidden flag, decoded from and
 * encoded to JSON.
 */
package com.lannoro.macauwalk.model;

import android.content.Context;

import com.lannoro.macauwalk.util.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenHour implements Serializable {

    public String remark;

    public String timeLabel;

    public boolean hidden;


    /**
     * The context is not used; a hidden entry shows as "".
     */
    public String getText(Context context) {
        return !hidden ? timeLabel : "";
    }

    public void decoding(JSONObject response) throws JSONException {
        // A null response leaves every field unchanged.
        if (response != null) {
            this.remark = response.optString("remark");
            this.timeLabel = response.optString("timeLabel");
            // "hidden" is required: if it is missing, the JSONException reaches the caller after
            // remark and timeLabel have already been set.
            this.hidden = response.getBoolean("hidden");
        }
    }

    public JSONObject encoding() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // Empty strings are left out of the output.
            if (!StringUtils.isEmpty(this.remark)) {
                jsonObject.put("remark", this.remark);
            }
            if (!StringUtils.isEmpty(this.timeLabel)) {
                jsonObject.put("timeLabel", this.timeLabel);
            }
            jsonObject.put("hidden", this.hidden);
        } catch (Exception e) {
            // Returns null if encoding fails.
            jsonObject = null;
        }
        return jsonObject;
    }

}

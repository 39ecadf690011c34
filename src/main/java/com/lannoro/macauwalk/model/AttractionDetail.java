/*
 * Attraction detail that adds ticket, telephone and tips fields on top of ResourceDetail's JSON
 * decoding and encoding; each override calls the parent first.
 */
package com.lannoro.macauwalk.model;

import com.lannoro.macauwalk.util.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AttractionDetail extends ResourceDetail {

    public boolean ticket;//是否有门票
    public double ticketPrice;//门票价格
    public String telephone;// 预约电话
    public String tips;//提示

    public String getTicketLabel() {
        // Example: a ticketPrice of 30.0 gives "￥30.0".
        return "￥"+ticketPrice;
    }

    public AttractionDetail() {
        super("ATTR");
    }

    /**
     * Returns null for a null object or when decoding throws a JSONException, never a partly
     * filled detail.
     */
    public static AttractionDetail decodingObject(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        AttractionDetail tag = new AttractionDetail();
        try {
            tag.decoding(jsonObject);
            return tag;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void decoding(JSONObject jsonObject) throws JSONException {
        super.decoding(jsonObject);
        this.ticket = jsonObject.optBoolean("ticket");
        // optDouble yields NaN when the key is missing or not numeric.
        this.ticketPrice = jsonObject.optDouble("ticketPrice");
        this.telephone = JSONUtils.getString(jsonObject,"telephone");
        this.tips = JSONUtils.getString(jsonObject,"tips");
    }

    @Override
    public JSONObject encoding() {

        JSONObject jsonObject = super.encoding();

        if (jsonObject != null) {
            try {
                jsonObject.put("ticket", ticket);
                // NaN is skipped because JSONObject.put rejects non-finite numbers with a
                // JSONException, which would stop telephone and tips after it from being written.
                if (!Double.isNaN(ticketPrice)) jsonObject.put("ticketPrice", ticketPrice);
                jsonObject.put("telephone", telephone);
                jsonObject.put("tips", tips);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject;
    }
}

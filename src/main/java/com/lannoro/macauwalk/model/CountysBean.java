/*
 * Decodes a county from JSON into the inherited BaseAddressBean fields, using county-specific keys
 * and the parent city's id as the upper-level id. It extends the raw BaseAddressBean type and sets
 * no next address level.
 */
package com.lannoro.macauwalk.model;

import com.lannoro.macauwalk.model.lib.BaseAddressBean;
import com.lannoro.macauwalk.util.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountysBean extends BaseAddressBean {

    public CountysBean() {
        super();

    }

    public CountysBean(JSONObject jsonObject) {
        super();
        decoding(jsonObject);
    }

    public void decoding(JSONObject jsonObject) {
        this.id = jsonObject.optInt("countyId");
        this.upperLevelId = jsonObject.optInt("cityId");
        this.name = JSONUtils.getString(jsonObject, "countyName");
        this.code = JSONUtils.getString(jsonObject, "countyCode");
    }

    /**
     * As in the city decoder, one try around the loop means a non-object element ends decoding,
     * and only the counties before it are kept. Null input gives an empty list.
     */
    public static ArrayList<CountysBean> decoding(JSONArray jsonArray) {
        ArrayList<CountysBean> list = new ArrayList<>();
        if (jsonArray != null) {
            try {
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    CountysBean bean = new CountysBean(object);
                    list.add(bean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}

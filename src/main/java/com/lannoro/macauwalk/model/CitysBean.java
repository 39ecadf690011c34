/*
 * Decodes a city and its counties from JSON into the address fields inherited from
 * BaseAddressBean, storing the counties as the next address level. The city-specific keys cityId,
 * provinceId, cityName and cityCode map onto the generic id, upper-level id, name and code fields.
 */
package com.lannoro.macauwalk.model;

import com.lannoro.macauwalk.model.lib.BaseAddressBean;
import com.lannoro.macauwalk.util.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitysBean extends BaseAddressBean<CountysBean> {

    public CitysBean() {
        super();

    }

    public CitysBean(JSONObject jsonObject) {
        super();
        decoding(jsonObject);

    }

    public void decoding(JSONObject jsonObject) {
        this.id = jsonObject.optInt("cityId");
        this.upperLevelId = jsonObject.optInt("provinceId");
        this.name = JSONUtils.getString(jsonObject, "cityName");
        this.code = JSONUtils.getString(jsonObject, "cityCode");
        // A missing countys array gives an empty list from CountysBean.decoding, not null.
        this.nextLevelAddress = CountysBean.decoding(jsonObject.optJSONArray("countys"));
    }

    /**
     * A single try wraps the whole loop, so the first element that is not an object stops
     * decoding. Cities read before it stay in the returned list, and the rest are dropped. Null
     * input gives an empty list.
     */
    public static ArrayList<CitysBean> decoding(JSONArray jsonArray) {
        ArrayList<CitysBean> list = new ArrayList<>();
        if (jsonArray != null) {
            try {
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    CitysBean bean = new CitysBean(object);
                    list.add(bean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

}

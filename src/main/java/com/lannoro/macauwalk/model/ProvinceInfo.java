/*
 * Decodes provinces, each carrying its cities, into the id, code, name and next-level list fields
 * inherited from BaseAddressBean.
 */
package com.lannoro.macauwalk.model;

import com.lannoro.macauwalk.model.lib.BaseAddressBean;
import com.lannoro.macauwalk.util.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceInfo extends BaseAddressBean<CitysBean> {
    /**
     * jsonObject must be non-null, since decoding reads from it at once.
     */
    public ProvinceInfo(JSONObject jsonObject) {
        super();
        decoding(jsonObject);
    }

    public ProvinceInfo(){
        super();
    }

    /**
     * 解析成JAVA Bean
     */
    public void decoding(JSONObject response) {
        this.id = response.optInt("provinceId");
        this.code = JSONUtils.getString(response, "provinceCode");
        this.name = JSONUtils.getString(response, "provinceName");
        // The "citys" array goes to CitysBean.decoding, which builds the next address level.
        this.nextLevelAddress = CitysBean.decoding(response.optJSONArray("citys"));
    }

    /**
     * 解析得到列表数据。
     */
    public static ArrayList<ProvinceInfo> decoding(JSONArray response) {
        ArrayList<ProvinceInfo> areas = new ArrayList<>();

        if (response != null) {
            // The try encloses the whole loop. The first element that is not a JSON object ends
            // decoding, and the list keeps only the provinces decoded before it.
            try {
                int size = response.length();
                for (int i = 0; i < size; i++) {
                    JSONObject obj = response.getJSONObject(i);
                    ProvinceInfo province = new ProvinceInfo(obj);
                    areas.add(province);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return areas;
    }
}

/*
 * Logistics step model: decoding copies "time" and "context" from a JSON object, and decodingList
 * turns a JSON array into beans in array order.
 */
package com.lannoro.macauwalk.model;

import com.lannoro.macauwalk.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One logistics step of an order: time and description ("time", "context").
 */
public class ExpressDetailBean {

    private String time;
    private String context;

    public String getTime() {
        return time;
    }

    public String getContext() {
        return context;
    }

    /**
     * Overwrites both fields, so a bean can be decoded again from another object.
     */
    public void decoding(JSONObject json) {
        this.time = JSONUtils.getString(json, "time");
        this.context = JSONUtils.getString(json, "context");
    }

    /**
     * Null gives an empty list; elements that are not objects are skipped.
     */
    public static List<ExpressDetailBean> decodingList(JSONArray jsonArray) {
        List<ExpressDetailBean> list = new ArrayList<>();
        if (jsonArray == null) {
            return list;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            // optJSONObject yields null for a non-object element, which is then skipped; e.g.
            // [{...}, 5, {...}] gives two beans.
            JSONObject object = jsonArray.optJSONObject(i);
            if (object != null) {
                ExpressDetailBean bean = new ExpressDetailBean();
                bean.decoding(object);
                list.add(bean);
            }
        }
        return list;
    }
}

/*
 * Builds the JSON body for submitting a review of one order item, leaving out every field that is
 * unset.
 */
package com.lannoro.macauwalk.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductReviewInfo {
    public String nickName;
    public String content;
    public long ordercItemsId;
    public double skuScope;

    public ProductReviewInfo(String nickName, String content, long ordercItemsId, double skuScope) {
        this.nickName = nickName;
        this.content = content;
        this.ordercItemsId = ordercItemsId;
        this.skuScope = skuScope;
    }

    /**
     * A field is written only when set: empty text, an id of 0 or less, and a score of 0 or less
     * are all omitted, and NaN is omitted too since NaN > 0 is false; with all four unset the
     * result is {}. The nickname key is written in lower case, unlike the field name.
     */
    public String encoding() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(content))
                jsonObject.put("content", content);
            if (!TextUtils.isEmpty(nickName))
                jsonObject.put("nickname", nickName);
            if (ordercItemsId > 0)
                jsonObject.put("ordercItemsId", ordercItemsId);
            if (skuScope > 0)
                jsonObject.put("skuScope", skuScope);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}

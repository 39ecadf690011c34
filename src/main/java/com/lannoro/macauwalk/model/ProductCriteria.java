/*
 * Collects product search filters and encodes only the filters that are set into a JSON request
 * object. reset returns every filter to its unset state so the same instance can be reused.
 */
package com.lannoro.macauwalk.model;

import android.text.TextUtils;

import com.lannoro.macauwalk.util.JSONUtils;
import com.lannoro.macauwalk.util.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductCriteria {
    public String productName;

    public String keyword;

    public List<Long> ids;

    public long brandId;

    public List<Long> productCategoryId;

    /**
     * Lists are cleared in place rather than replaced, so anything else holding them sees the
     * change. Null lists stay null.
     */
    public void reset() {
        if (this.ids != null && !this.ids.isEmpty()) {
            this.ids.clear();
        }
        if (this.productCategoryId != null && !this.productCategoryId.isEmpty()) {
            this.productCategoryId.clear();
        }
        if (!TextUtils.isEmpty(this.productName)) {
            this.productName = "";
        }
        if (!TextUtils.isEmpty(this.keyword)) {
            this.keyword = "";
        }
        this.brandId = 0;
    }

    public JSONObject encoding() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!StringUtils.isEmpty(this.productName)) {
                jsonObject.put("productName", this.productName);
            }
            if (!StringUtils.isEmpty(this.keyword)) {
                jsonObject.put("keyword", this.keyword);
            }
            if (this.ids != null && !this.ids.isEmpty()) {
                jsonObject.put("ids", JSONUtils.encoding(this.ids));
            }
            // A brandId of 0 or less means no brand filter.
            if (this.brandId > 0) {
                jsonObject.put("brandId", this.brandId);
            }
            if (this.productCategoryId != null && !this.productCategoryId.isEmpty()) {
                // Sent under the plural key "productCategoryIds".
                jsonObject.put("productCategoryIds", JSONUtils.encoding(this.productCategoryId));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}

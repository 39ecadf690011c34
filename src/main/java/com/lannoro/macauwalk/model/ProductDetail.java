/*
 * Extends ProductItem with the full detail page data: text sections, tax values, pictures, reviews
 * and SKUs. decoding first fills the base fields and then the extra ones, ending with the SKU
 * list, which is required.
 */
package com.lannoro.macauwalk.model;

import android.text.TextUtils;

import com.lannoro.macauwalk.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetail extends ProductItem {
    public String detail = "";

    public String shareUrl = "";

    public String parameter = "";

    public String afterService = "";

    /**
     * Kept as text; decoding also resets it to "0" when the value comes back empty.
     */
    public String evaluationCount = "0";

    public double taxRate = 0;

    public double taxMny = 0;

    public String ad = "";

    public List<String> pictures;

    public List<ProductReview> productReviewList = new ArrayList<>();


    @Override
    public void decoding(JSONObject response) throws JSONException {
        super.decoding(response);
        detail = JSONUtils.getString(response, "detail");
        evaluationCount = JSONUtils.getString(response, "evaluationCount");
        if (TextUtils.isEmpty(evaluationCount)) {
            evaluationCount = "0";
        }
        ad = JSONUtils.getString(response, "ad");
        // Missing tax values become NaN, because optDouble is called without a default.
        taxRate = response.optDouble("taxRate");
        taxMny = response.optDouble("taxMny");
        shareUrl = JSONUtils.getString(response, "shareUrl");
        parameter = JSONUtils.getString(response, "parameter");
        afterService = JSONUtils.getString(response, "afterService");
        pictures = JSONUtils.decodingList(response.optJSONArray("pictures"));
        productReviewList = ProductReview.decoding(response.optJSONArray("productEvaluationViews"));
        // getJSONArray throws when "productSkuViews" is missing. All the other fields have been
        // set by then, and the JSONException reaches the caller.
        setProductSkuArrayList(ProductSku.decoding(response.getJSONArray("productSkuViews")));
    }
}

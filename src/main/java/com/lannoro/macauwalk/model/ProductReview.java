/*
 * Models one product review decoded from server JSON, with a static helper that decodes a whole
 * array into a list, skipping elements that are not objects.
 */
package com.lannoro.macauwalk.model;

import com.lannoro.macauwalk.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductReview implements Serializable {
    public String content;
    public String nickname;
    public double skuScope; // 打分
    public long productSkuId;
    public long evaluationTime;

    public ArrayList<String> photos;

    /**
     * photos starts as an empty list, so an instance built but never decoded still has a non-null
     * list.
     */
    public ProductReview() {
        photos = new ArrayList<>();
    }

    public static ArrayList<ProductReview> decoding(JSONArray jsonArray) {
        ArrayList<ProductReview> productReviewArrayList;
        if (jsonArray == null) {
            productReviewArrayList = new ArrayList<>();
        } else {
            productReviewArrayList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                ProductReview items = new ProductReview();
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    items.decoding(jsonObject);
                    productReviewArrayList.add(items);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return productReviewArrayList;
    }

    /**
     * skuScope becomes NaN when missing, because optDouble has no fallback here, whereas
     * evaluationTime and productSkuId fall back to 0; photos is replaced by whatever
     * JSONUtils.decodingList returns.
     */
    public void decoding(JSONObject jsonObject) {
        content = JSONUtils.getString(jsonObject, "content");
        nickname = JSONUtils.getString(jsonObject, "nickname");
        skuScope = jsonObject.optDouble("skuScope");
        productSkuId = jsonObject.optLong("productSkuId");
        photos = JSONUtils.decodingList(jsonObject.optJSONArray("photos"));
        evaluationTime = jsonObject.optLong("evaluationTime",0);
    }
}

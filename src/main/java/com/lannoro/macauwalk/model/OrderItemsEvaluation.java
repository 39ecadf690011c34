/*
 * Models one purchased order item together with its review: the content, score, photos and whether
 * it has been reviewed. decoding reads the flat fields first and then builds the photo list, which
 * depends on evaluateFlag being set already. The static decoding turns a JSON array into a list of
 * these, and getThumbnail derives a thumbnail from logo and caches it.
 */
package com.lannoro.macauwalk.model;

import android.text.TextUtils;

import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.util.JSONUtils;
import com.lannoro.macauwalk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderItemsEvaluation {
    public String productEvaluationContent;
    public String skuName;
    public String productName;
    public String logo;
    public double productEvaluationSkuScope;
    public long orderItemsId;
    public long productId;
    public int num;
    public double payPriceTotal;
    public boolean evaluateFlag;
    public long evaluationTime;

    /**
     * Raw photo paths; optPhotos sets this field as a side effect.
     */
    public List<String> photoList;
    /**
     * Display items built from photoList, plus a trailing add entry while the item is not yet
     * reviewed.
     */
    public List<ImageItem> photoes;
    public String thumbnail;

    /**
     * Fills the cache on the first call, and again whenever the cached value is empty.
     */
    public String getThumbnail() {
        return TextUtils.isEmpty(thumbnail) ? (thumbnail = GlobalConsts.getThumbnail(logo))
                : thumbnail;
    }

    public OrderItemsEvaluation() {

    }

    @Override
    public String toString() {
        return "OrderItemsEvaluation{" +
                "skuName='" + skuName + '\'' +
                ", orderItemsId=" + orderItemsId +
                '}';
    }

    public void decoding(JSONObject response) {
        this.productEvaluationContent = JSONUtils.getString(response, "productEvaluationContent");
        this.skuName = JSONUtils.getString(response, "skuName");
        this.productName = JSONUtils.getString(response, "productName");
        this.logo = JSONUtils.getString(response, "logo");
        // optDouble without a default gives NaN when the key is missing.
        this.productEvaluationSkuScope = response.optDouble("productEvaluationSkuScope");
        this.orderItemsId = response.optLong("orderItemsId");
        this.productId = response.optLong("productId");
        this.num = response.optInt("num");
        this.payPriceTotal = response.optDouble("payPriceTotal");
        // Must be set before optPhotos below, because that method reads it to decide whether to
        // append the add entry.
        this.evaluateFlag = response.optBoolean("evaluateFlag");
        photoes = optPhotos(response, "productEvaluationPhotos");
        evaluationTime = response.optLong("evaluationTime", 0);
    }

    /**
     * Example: two photo paths with evaluateFlag false give three items, the two photos and then
     * GlobalConsts.addItem; with no photos and evaluateFlag true the list is empty.
     */
    private ArrayList<ImageItem> optPhotos(JSONObject response, String key) {
        photoList = JSONUtils.decodingList(response.optJSONArray(key));
        ArrayList<ImageItem> arrayList = new ArrayList<>();
        if (photoList != null && !photoList.isEmpty()) {
            for (String path : photoList) {
                ImageItem imageItem = new ImageItem(path);
                arrayList.add(imageItem);
            }
        }
        if (!evaluateFlag) {
            arrayList.add(GlobalConsts.addItem);
        }
        return arrayList;
    }

    public String getStrPrice() {
        return StringUtils.getStrPrice(payPriceTotal);
    }

    /**
     * An entry that is not a JSON object throws, which ends the loop; only the items decoded
     * before it are returned.
     */
    public static List<OrderItemsEvaluation> decoding(JSONArray jsonArray) {
        List<OrderItemsEvaluation> itemList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                OrderItemsEvaluation evaluation = new OrderItemsEvaluation();
                evaluation.decoding(jsonArray.getJSONObject(i));
                itemList.add(evaluation);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemList;
    }
}

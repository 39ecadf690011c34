/*
 * Pairs a SKU id with a quantity, and encodes a list of such pairs as a JSON array of skuId/num
 * objects. ProductSettleInfo puts that array under "settleSkus".
 */
package com.lannoro.macauwalk.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSkuSettle implements Serializable {

    public long skuId;
    public int num;

    public ProductSkuSettle(long skuId, int num) {
        this.skuId = skuId;
        this.num = num;
    }

    /**
     * The list must not be null. Each pair is written at its own list index, so entry i of the
     * array matches element i of the list. For example, [(7,2)] encodes to [{"skuId":7,"num":2}].
     */
    public static JSONArray encoding(List<ProductSkuSettle> productSkuList) {
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < productSkuList.size(); i++) {
            try {
                ProductSkuSettle productSkuSettle = productSkuList.get(i);
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("skuId", productSkuSettle.skuId);
                jsonObject.put("num", productSkuSettle.num);

                jsonArray.put(i, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonArray;
    }

    @Override
    public String toString() {
        return "ProductSkuSettle{" +
                "skuId=" + skuId +
                ", num=" + num +
                '}';
    }
}

/*
 * Models a recommendation block, such as a banner or a product group, decoded from server JSON
 * with its picture URLs and its own list of products. The static decoding(JSONArray) decodes each
 * element and sorts the blocks by code ascending. Each block's products go through
 * ProductItem.decoding, so they arrive sorted by their own code as well. isHot and imgRes are
 * never set by decoding and keep their defaults until other code assigns them.
 */
package com.lannoro.macauwalk.model;

import com.lannoro.macauwalk.util.EmptyUtils;
import com.lannoro.macauwalk.util.JSONUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductRecommend {
    public boolean bannerFlag;
    public String ad;
    public String detail; // desc
    public String targetType;
    public String name; // 名称
    public int sortNumber;
    public int code;
    public List<ProductItem> productListViews;
    public List<String> pictures;
    public int id;

    // 临时数据
    public boolean isHot = false;
    public int imgRes; // banner 图片 Res

    /**
     * A null array gives an empty list.
     */
    public static ArrayList<ProductRecommend> decoding(JSONArray jsonArray) {
        ArrayList<ProductRecommend> recommendArrayList;
        if (jsonArray == null) {
            recommendArrayList = new ArrayList<>();
        } else {
            recommendArrayList = new ArrayList<>();
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                ProductRecommend items = new ProductRecommend();
                items.decoding(jsonArray.optJSONObject(i));
                recommendArrayList.add(items);
            }
            // 排序
            Collections.sort(recommendArrayList, new Comparator<ProductRecommend>() {
                @Override
                public int compare(ProductRecommend lhs, ProductRecommend rhs) {
                    // Ascending by code; code falls back to 0 when missing, so such blocks come
                    // first, and the stable sort keeps equal codes in JSON order.
                    return (lhs.code > rhs.code ? 1 : (lhs.code < rhs.code ? -1 : 0));
                }
            });
        }
        return recommendArrayList;
    }

    public boolean hasProductViews() {
        return !EmptyUtils.isEmptyList(productListViews);
    }

    public void decoding(JSONObject jsonObject) {
        code = jsonObject.optInt("code");
        ad = JSONUtils.getString(jsonObject, "ad");
        detail = JSONUtils.getString(jsonObject, "detail");
        targetType = JSONUtils.getString(jsonObject, "targetType");
        name = JSONUtils.getString(jsonObject, "name");
        bannerFlag = jsonObject.optBoolean("bannerFlag");
        sortNumber = jsonObject.optInt("sortNumber");
        id = jsonObject.optInt("id");
        // 图片
        pictures = JSONUtils.decodingList(jsonObject.optJSONArray("pictures"));
        // 商品
        productListViews = ProductItem.decoding(jsonObject.optJSONArray("productListViews"));
    }
}

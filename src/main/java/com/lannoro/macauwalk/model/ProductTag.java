/*
 * Represents a product category tree. Each node decodes its own fields and then recursively
 * decodes its "childList" array into secondCategory. getSecondCategoryId reduces only the direct
 * children to a list of their ids.
 */
package com.lannoro.macauwalk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductTag implements Serializable {
    // {"categoryName":"服装","hasLeaf":false,"homeShow":false,"id":2,"lev":0,"parentId":0,"sortNumber":0}
    public String categoryName;
    public boolean hasLeaf;
    public List<ProductTag> secondCategory;
    public boolean homeShow;
    public long id;
    public long parentId;
    public int lev;
    public int sortNumber;

    public void decoding(JSONObject response) {
        this.categoryName = response.optString("categoryName");
        this.hasLeaf = response.optBoolean("hasLeaf");
        this.homeShow = response.optBoolean("homeShow");
        this.id = response.optLong("id");
        this.parentId = response.optLong("parentId");
        this.lev = response.optInt("lev");
        this.sortNumber = response.optInt("sortNumber");
        // Recursion stops at nodes without "childList" because a null array decodes to an empty
        // list. The sample above therefore ends with an empty secondCategory.
        this.secondCategory = decoding(response.optJSONArray("childList"));
    }

    public static List<ProductTag> decoding(JSONArray array) {
        if (array == null) {
            return new ArrayList<>();
        }

        List<ProductTag> productList = new ArrayList<>();
        // A non-object element is logged and skipped without stopping the loop.
        for (int i = 0; i < array.length(); i++) {
            try {
                ProductTag product = new ProductTag();
                product.decoding(array.getJSONObject(i));
                productList.add(product);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return productList;
    }

    /**
     * Goes only one level deep, so grandchildren ids are not included. A null or empty child list
     * gives an empty list, and for the sample category above the result is [].
     */
    public List<Long> getSecondCategoryId() {
        List<Long> childList = new ArrayList<>();
        if (this.secondCategory != null && !this.secondCategory.isEmpty()) {
            for (ProductTag productTag : secondCategory) {
                childList.add(productTag.id);
            }
        }
        return childList;
    }
}

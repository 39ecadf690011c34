/*
 * Represents one shopping-cart line, with a quantity, the product, the chosen SKU and two
 * selection flags: one for checkout and one for deletion. The static decoding turns a JSON array
 * into a list, and setSelectMode changes only the flag for the current mode.
 */
package com.lannoro.macauwalk.model;

import com.lannoro.macauwalk.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductCartItem {

    public long id;

    public int volume;

    public ProductItem productItem;

    public ProductSku productSku;

    public boolean isSelect;

    public boolean isSelectDelete;

    /**
     * A null array gives an empty list. An entry that is not a JSON object throws, is logged, and
     * is skipped, while the others are still decoded.
     */
    public static ArrayList<ProductCartItem> decoding(JSONArray jsonArray) {
        ArrayList<ProductCartItem> productSkuArrayList = null;
        if (jsonArray == null) {
            productSkuArrayList = new ArrayList<>();
        } else {
            productSkuArrayList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                ProductCartItem productCartItem = new ProductCartItem();
                try {
                    productCartItem.decoding(jsonArray.getJSONObject(i));
                    productSkuArrayList.add(productCartItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return productSkuArrayList;
    }

    /**
     * Uses the same value for both flags; only the one that matches the mode is actually changed.
     */
    public void setSelectMode(boolean isSelectDeleteMode, boolean change) {
        setSelectMode(isSelectDeleteMode, change, change);
    }

    public void setSelectMode(boolean isSelectDeleteMode, boolean isSelectDeleteChange, boolean isSelectChange) {
        if (isSelectDeleteMode) {
            isSelectDelete = isSelectDeleteChange;
        } else {
            isSelect = isSelectChange;
        }
    }

    /**
     * Formats the unit price only, without multiplying by volume.
     */
    public String getCartPriceStr() {
        return StringUtils.getStrPrice(productSku.expressPrice);
    }

    /**
     * Line total, for example expressPrice 12.5 with volume 3 gives 37.5.
     */
    public double getCartPrice() {
        return productSku.expressPrice * volume;
    }

    public void decoding(JSONObject jsonObject) {
        // New objects are made on every call, so both fields are non-null after decoding even when
        // it fails.
        productItem = new ProductItem();
        productSku = new ProductSku();
        try {
            JSONObject productListView = jsonObject.optJSONObject("productListView");
            // The product view is optional; without it productItem stays empty.
            if (productListView != null) {
                productItem.decoding(productListView);
            }
            // The SKU view is required. If it is missing, the exception skips the next two lines,
            // so volume and id keep their earlier values.
            productSku.decoding(jsonObject.getJSONObject("productSkuView"));
            this.volume = jsonObject.optInt("volume");
            this.id = jsonObject.optLong("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Models one SKU of a product, with its color and size values, price, shipping price and stock,
 * decoded from a JSON array or object. The static helpers turn a SKU list into its distinct color
 * or size values. The getters format prices and the SKU label.
 */
package com.lannoro.macauwalk.model;

import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.util.JSONUtils;
import com.lannoro.macauwalk.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSku implements Serializable {
    public String colorAttributeValue = "";
    public String sizeAttributeValue = "";
    public long id;
    public double price;
    public double expressPrice;
    public int inventory;

    /**
     * Appends tag only when StringUtils.isEmpty reports it non-empty and it is not already
     * present, so the list holds no duplicates.
     */
    public static void addSortList(List<String> list, String tag) {
        if (!StringUtils.isEmpty(tag) && !list.contains(tag)) {
            list.add(tag);
        }
    }

    /**
     * Returns the distinct non-empty values of the chosen attribute in first-seen order; nothing
     * is sorted. Colors red, blue, red and empty give [red, blue]. A sortType matching neither
     * constant gives an empty list, and sortType must not be null.
     */
    public static List<String> sortSkuList(ArrayList<ProductSku> colorList, String sortType) {
        List<String> sortedList = new ArrayList<>();
        for (ProductSku entity : colorList) {
            if (sortType.equals(GlobalConsts.ProductSkuType.SKU_COLOR)) {
                addSortList(sortedList, entity.colorAttributeValue);
            } else if (sortType.equals(GlobalConsts.ProductSkuType.SKU_SIZE)) {
                addSortList(sortedList, entity.sizeAttributeValue);
            }
        }

        return sortedList;
    }

    public static ArrayList<ProductSku> decoding(JSONArray array) {
        if (array == null) {
            return new ArrayList<>();
        }

        ArrayList<ProductSku> productSkuList = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            ProductSku productSku = new ProductSku();
            // A non-object element is logged and skipped, and the others are still decoded.
            try {
                productSku.decoding(array.getJSONObject(i));
                productSkuList.add(productSku);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return productSkuList;
    }

    public String getPrice() {
        return StringUtils.getStrPrice(price);
    }

    public String getExpressPrice() {
        return StringUtils.getStrPrice(expressPrice);
    }

    public String getSkuTag() {
        // A count of 0 is passed here, while the settle item label passes its quantity.
        return StringUtils.appendSkuNameInfo(colorAttributeValue, sizeAttributeValue, 0);
    }

    public boolean isColorAndSizeNull() {
        return StringUtils.isEmpty(this.colorAttributeValue) && StringUtils.isEmpty(this.sizeAttributeValue);
    }

    public void decoding(JSONObject response) {
        this.id = response.optLong("id");
        this.price = response.optDouble("price");
        this.expressPrice = response.optDouble("expressPrice");
        this.inventory = response.optInt("inventory");
        this.colorAttributeValue = JSONUtils.getString(response, "colorAttributeValue");
        this.sizeAttributeValue = JSONUtils.getString(response, "sizeAttributeValue");
    }
}

/*
 * Models a catalogue product decoded from server JSON, plus a static helper that turns a JSON
 * array into a list of products sorted by their numeric code. Callers build an instance and fill
 * it with decoding(JSONObject), or use the static decoding(JSONArray) for a whole list. Prices are
 * stored as doubles and handed out as display strings through StringUtils. The thumbnail URL and
 * the SKU list are both created the first time they are read and then kept on the instance.
 */
package com.lannoro.macauwalk.model;

import android.text.TextUtils;

import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.util.JSONUtils;
import com.lannoro.macauwalk.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductItem implements Serializable {
    public String brand;
    public int code;
    public String productName;
    public boolean favourite;
    public double marketPrice; // 市场价
    public double price = 0.0; // 售价
    public double expressPrice = 0.0; // 快递费用
    public long productSn;
    public String productStatus = ""; // ONSALE
    public String productCategoryName = "";
    public long productCategoryId;
    public long id; // 商品Id
    public String logo = "";
    public boolean noExpressFlag;
    public int inventory;

    /**
     * May stay null until the getter is first called; the getter then swaps in an empty list.
     */
    private ArrayList<ProductSku> productSkuArrayList; // 产品的SKU
    public String thumbnail = "";

    public void setProductSkuArrayList(ArrayList<ProductSku> productSkuArrayList) {
        this.productSkuArrayList = productSkuArrayList;
    }

    /**
     * True only for the exact status text ONSALE; the empty default and any other value give
     * false.
     */
    public boolean isSale() {
        return productStatus.equals("ONSALE");
    }

    /**
     * Never returns null: a missing list is replaced by a new empty one and stored, so later reads
     * get that same list.
     */
    public ArrayList<ProductSku> getProductSkuArrayList() {
        if (productSkuArrayList == null) {
            productSkuArrayList = new ArrayList<>();
        }

        return productSkuArrayList;
    }

    public String getPrice() {
        return StringUtils.getStrPrice(price);
    }

    public String getExpressPrice() {
        return StringUtils.getStrPrice(expressPrice);
    }


    public String getThumbnail() {
        return getThumbnail(300, 300);
    }

    /**
     * The URL is built from logo only while thumbnail is empty and is then cached, so a later call
     * with other sizes still returns the first URL built.
     */
    public String getThumbnail(int h, int w) {
        if (TextUtils.isEmpty(thumbnail)) {
            thumbnail = GlobalConsts.getThumbnail(logo, h, w);
        }
        return thumbnail;
    }

    /**
     * A null array gives an empty list; an element that is not a JSON object is logged and skipped
     * rather than ending the whole decode.
     */
    public static ArrayList<ProductItem> decoding(JSONArray jsonArray) {
        ArrayList<ProductItem> ProductItemsList;
        if (jsonArray == null) {
            ProductItemsList = new ArrayList<>();
        } else {
            List<ProductItem> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ProductItem items = new ProductItem();
                    items.decoding(jsonObject);
                    list.add(items);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // 排序
            Collections.sort(list, new Comparator<ProductItem>() {
                @Override
                public int compare(ProductItem lhs, ProductItem rhs) {
                    // Orders by code ascending, and Collections.sort is stable, so equal codes
                    // keep their JSON order; items whose code fell back to 0 sort before every
                    // positive code.
                    return (lhs.code > rhs.code ? 1 : (lhs.code < rhs.code ? -1 : 0));
                }
            });
            // The cast holds because list was created as an ArrayList above.
            ProductItemsList = (ArrayList<ProductItem>) list;
        }
        return ProductItemsList;
    }

    /**
     * Keys read with optString and no fallback give an empty string when missing, and the numeric
     * and boolean reads fall back to 0 or false, so a sparse object still decodes.
     */
    public void decoding(JSONObject productInfo) throws JSONException {
        brand = productInfo.optString("brand");
        logo = productInfo.optString("logo");
        productStatus = productInfo.optString("productStatus", "");

        // code arrives as a string; an empty, missing or non-numeric value gives 0.
        String code = productInfo.optString("code");
        try {
            this.code = TextUtils.isEmpty(code) ? 0 : Integer.valueOf(code);
        } catch (NumberFormatException e) {
            this.code = 0;
        }

        productName = productInfo.optString("productName");
        favourite = productInfo.optBoolean("favouriteFlag");
        productSn = productInfo.optLong("productSn");
        productCategoryName = JSONUtils.getString(productInfo, "productCategoryName");
        productCategoryId = productInfo.optLong("productCategoryId", 0);
        id = productInfo.optLong("id", 0);

        inventory = productInfo.optInt("inventory", 0);
        marketPrice = productInfo.optDouble("marketPrice", 0);
        price = productInfo.optDouble("price", 0);
        expressPrice = productInfo.optDouble("expressPrice", 0);
        noExpressFlag = productInfo.optBoolean("noExpressFlag", false);

    }

}

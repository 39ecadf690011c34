/*
 * Decodes a checkout settlement response into order totals, the offered payment and shipment
 * types, a delivery address and one SettleItemsViews per line item. decoding fills every field
 * from a single JSONObject. The string getters then format the stored amounts through
 * StringUtils.getStrPrice. The nested SettleItemsViews type decodes each line item the same way
 * and derives its thumbnail from its logo on demand. Both types are Serializable, so any field
 * added to them needs a serializable type for serialization to succeed.
 */
package com.lannoro.macauwalk.model;

import android.text.TextUtils;

import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.util.JSONUtils;
import com.lannoro.macauwalk.util.StringUtils;
import com.lannoro.macauwalk.util.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSettle implements Serializable {

    public List<SettleItemsViews> settleItemsViews;

    public List<String> paymentTypes;
    public List<String> shipmentTypes;

    /**
     * After decoding this is always a fresh AddressInfo, even when the response has no
     * "addressView" object.
     */
    public AddressInfo addressViews;

    public double freight;// 邮费
    public double taxMny;// 总税费
    public double totalDiscount;// 总降价

    public double paymentPrice;
    public double totalExpressPrice;
    public double paymentExpressPrice;// 运费

    public double totalPrice;

    public double toShopLatitude;// 纬度
    public double toShopLongitude;// 经度
    public String toShopAddress = "";
    public String toShopPhone = "";
    public Date predictReceiptTime = null;

    public String taxNote;

    public boolean noExpressFlag;

    /**
     * True only when both coordinates are strictly positive. Zero, negative or NaN values make it
     * false, and optDouble gives NaN when a coordinate key is missing.
     */
    public boolean hasLatLong() {
        return toShopLatitude > 0 && toShopLongitude > 0;
    }

    public String getFreight() {
        return StringUtils.getStrPrice(freight);
    }

    public String getTaxMny() {
        return StringUtils.getStrPrice(taxMny);
    }

    public String getPaymentPrice() {
        return StringUtils.getStrPrice(paymentPrice);
    }

    public String getTotalExpressPrice() {
        return StringUtils.getStrPrice(totalExpressPrice);
    }

    public String getPaymentExpressPrice() {
        return StringUtils.getStrPrice(paymentExpressPrice);
    }

    /**
     * Overwrites every field from one settlement response. A missing numeric key becomes NaN
     * through optDouble, not 0. For example, a response without "freight" leaves freight as NaN,
     * and getFreight then formats NaN.
     */
    public void decoding(JSONObject response) {
        this.addressViews = new AddressInfo();
        // optJSONObject yields null when "addressView" is missing or is not an object, and that
        // null is passed to AddressInfo.decoding unchanged.
        this.addressViews.decoding(response.optJSONObject("addressView"));

        this.paymentTypes = JSONUtils.decodingList(response.optJSONArray("paymentTypes"));
        this.shipmentTypes = JSONUtils.decodingList(response.optJSONArray("shipmentTypes"));
        this.settleItemsViews = SettleItemsViews.decoding(response.optJSONArray("settleItemsViews"));

        this.freight = response.optDouble("freight");
        this.noExpressFlag = response.optBoolean("noExpressFlag");
        this.taxMny = response.optDouble("taxMny");
        this.totalDiscount = response.optDouble("totalDiscount");
        this.paymentPrice = response.optDouble("paymentPrice");
        this.totalExpressPrice = response.optDouble("totalExpressPrice");
        this.paymentExpressPrice = response.optDouble("paymentExpressPrice");
        this.totalPrice = response.optDouble("totalPrice");

        this.toShopLatitude = response.optDouble("toShopLatitude");
        this.toShopLongitude = response.optDouble("toShopLongitude");
        this.taxNote = JSONUtils.getString(response, "taxNote");
        this.toShopAddress = JSONUtils.getString(response, "toShopAddress");
        this.toShopPhone = JSONUtils.getString(response, "toShopPhone");
        // A missing "predictReceiptTime" is read as 0 and still passed to TimeUtils.parseTime, so
        // the field takes whatever that returns for 0.
        this.predictReceiptTime = TimeUtils.parseTime(response.optLong("predictReceiptTime", 0));
    }

    /**
     * One settled line item, with its identifiers, chosen color and size values, quantity and
     * per-line money amounts, decoded from one element of the "settleItemsViews" array.
     */
    public static class SettleItemsViews implements Serializable {

        public String colorAttributeValue;
        public String sizeAttributeValue;
        public String logo;
        public String thumbnail;
        public String promotionType;
        public String productName;

        public long productId;
        public long promotionId;
        public long skuId;
        public long productSn;

        public int num;

        public double promotionDiscount;// 优惠
        public double payPriceTotal;// 支付总价
        public double primitivePrice;// 原价格
        public double payExpressPriceTotal;// 付运费
        public double taxMny;// 付税费
        public double expressPrice;// 运费价格

        /**
         * On first use the thumbnail is derived from logo through GlobalConsts.getThumbnail and
         * stored. Later calls reuse it while it is non-empty, so decoding must have set logo
         * first.
         */
        public String getThumbnail() {
            if (TextUtils.isEmpty(thumbnail)) {
                thumbnail = GlobalConsts.getThumbnail(logo);
            }
            return thumbnail;
        }

        /**
         * A null array gives an empty list rather than null.
         */
        public static List<SettleItemsViews> decoding(JSONArray array) {
            if (array == null) {
                return new ArrayList<>();
            }

            List<SettleItemsViews> list = new ArrayList<>();

            for (int i = 0; i < array.length(); i++) {
                SettleItemsViews mSettleItemsViews = new SettleItemsViews();
                // The try covers a single element. An entry that is not a JSON object is logged
                // and skipped while the rest still decode, so an array of object, number, object
                // yields two items.
                try {
                    mSettleItemsViews.decoding(array.getJSONObject(i));
                    list.add(mSettleItemsViews);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return list;
        }

        public String getPayPriceTotal() {
            return StringUtils.getStrPrice(payPriceTotal);
        }

        public String getSkuInfo() {
            return StringUtils.appendSkuNameInfo(colorAttributeValue, sizeAttributeValue, this.num);
        }

        public String getXNumStr() {
            return StringUtils.getXNumStr(this.num);
        }

        /**
         * Ids and num default to 0 and money amounts to NaN when their keys are missing.
         */
        public void decoding(JSONObject response) {
            this.colorAttributeValue = JSONUtils.getString(response, "colorAttributeValue");
            this.sizeAttributeValue = JSONUtils.getString(response, "sizeAttributeValue");
            this.logo = JSONUtils.getString(response, "logo");
            this.promotionType = JSONUtils.getString(response, "promotionType");
            this.productName = JSONUtils.getString(response, "productName");

            this.productId = response.optLong("productId");
            this.promotionId = response.optLong("promotionId");
            this.skuId = response.optLong("skuId");
            this.productSn = response.optLong("productSn");

            this.num = response.optInt("num");

            this.promotionDiscount = response.optDouble("promotionDiscount");
            this.payPriceTotal = response.optDouble("payPriceTotal");
            this.primitivePrice = response.optDouble("primitivePrice");
            this.payExpressPriceTotal = response.optDouble("payExpressPriceTotal");
            this.taxMny = response.optDouble("taxMny");
            this.expressPrice = response.optDouble("expressPrice");
        }
    }
}

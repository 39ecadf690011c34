/*
 * Collects checkout choices (payment type, shipment type, memo, address id, delivery time and SKU
 * quantities) and serializes them into one JSON string. Instances come from build() and are filled
 * by chaining the setters, each of which returns this. encoding can then be called at any point
 * and reads the current values.
 */
package com.lannoro.macauwalk.model;

import com.lannoro.macauwalk.util.StringUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductSettleInfo implements Serializable {

    private String paymentType;
    private String shipmentType;

    private String memo;

    private long addressId;

    private List<ProductSkuSettle> productSkuSettleArrayList;

    private Date predictReceiptTime;

    public String getShipmentType() {
        return shipmentType;
    }

    /**
     * Static factory that starts the fluent chain in one expression, such as
     * build().setPaymentType(p).setAddressId(5).
     */
    public static ProductSettleInfo build() {
        return new ProductSettleInfo();
    }

    public ProductSettleInfo setShipmentType(String shipmentType) {
        this.shipmentType = shipmentType;
        return this;
    }

    public ProductSettleInfo setPaymentType(String paymentType) {
        this.paymentType = paymentType;
        return this;
    }

    public ProductSettleInfo setAddressId(long addressId) {
        this.addressId = addressId;
        return this;
    }

    public ProductSettleInfo setMemo(String memo) {
        this.memo = memo;
        return this;
    }

    public ProductSettleInfo setProductSkuSettleArrayList(List<ProductSkuSettle> productSkuSettleArrayList) {
        this.productSkuSettleArrayList = productSkuSettleArrayList;
        return this;
    }

    public ProductSettleInfo setPredictReceiptTime(Date predictReceiptTime) {
        this.predictReceiptTime = predictReceiptTime;
        return this;
    }

    /**
     * Only set values are written. Empty strings, a null date, an addressId of 0 or less, and a
     * null or empty SKU list are left out. For example, with only addressId 5 set the result is
     * {"addressId":5}.
     */
    public String encoding() {
        JSONObject jsonObject = new JSONObject();

        try {
            if (!StringUtils.isEmpty(this.paymentType)) {
                jsonObject.put("paymentType", this.paymentType);
            }

            if (!StringUtils.isEmpty(this.shipmentType)) {
                jsonObject.put("shipmentType", this.shipmentType);
            }

            if (this.predictReceiptTime != null) {
                // Sent as milliseconds since the epoch from Date.getTime().
                jsonObject.put("predictReceiptTime", this.predictReceiptTime.getTime());
            }

            if (!StringUtils.isEmpty(this.memo)) {
                jsonObject.put("memo", this.memo);
            }

            if (this.addressId > 0) {
                jsonObject.put("addressId", this.addressId);
            }

            if (this.productSkuSettleArrayList != null && !this.productSkuSettleArrayList.isEmpty()) {
                jsonObject.put("settleSkus", ProductSkuSettle.encoding(productSkuSettleArrayList));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}

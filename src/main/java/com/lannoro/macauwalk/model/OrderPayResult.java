/*
 * Holds the result of paying for an order, decoded from a JSON response, and gives the paid amount
 * as formatted text.
 */
package com.lannoro.macauwalk.model;

import com.lannoro.macauwalk.util.JSONUtils;
import com.lannoro.macauwalk.util.StringUtils;

import org.json.JSONObject;

public class OrderPayResult {
    public String orderSn;
    public String payNo;
    public String payStatus;
    public String paymentType;
    public String transactionNo;
    public double paymentPrice;

    public void decoding(JSONObject response) {
        this.orderSn = JSONUtils.getString(response, "orderSn");
        this.payNo = JSONUtils.getString(response, "payNo");
        this.payStatus = JSONUtils.getString(response, "payStatus");
        this.paymentType = JSONUtils.getString(response, "paymentType");
        this.transactionNo = JSONUtils.getString(response, "transactionNo");
        // A missing price becomes NaN, because optDouble is called without a default.
        this.paymentPrice = response.optDouble("paymentPrice");

    }

    /**
     * Formats the amount through StringUtils.numberFormat.
     */
    public String getPaymentPrice() {
        return StringUtils.numberFormat(paymentPrice);
    }
}

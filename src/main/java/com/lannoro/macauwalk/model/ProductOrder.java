/*
 * Models a shop order and its two nested parts, the ordered line items and the delivery details,
 * all decoded from server JSON. The static decoding(JSONArray) builds one ProductOrder per
 * element, and each calls decoding(JSONObject), which in turn decodes the line-item array through
 * OrderItemsViews and the delivery object through OrderDeliveryView. Line items feed
 * getProductNum, and isExpress reads shipmentType. Every class here is Serializable, so the nested
 * parts travel together with the order.
 */
package com.lannoro.macauwalk.model;

import android.text.TextUtils;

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

public class ProductOrder implements Serializable{
    public long id;
    public String orderType;
    public String orderSn;
    public String orderStatus;
    public double freight;
    public double paymentPrice;
    public double totalDiscount;
    public String logisticsNo;
    public String shipmentType;
    public String toShopAddress;
    public String toShopPhone;
    public Date predictReceiptTime;
    public double totalPrice;
    public boolean payFlag;
    public double toShopLatitude;
    public double toShopLongitude;
    public Date orderTime;

    public List<OrderItemsViews> orderItemsViewsList;
    public OrderDeliveryView orderDeliveryView;

    public ProductOrder (){}
    /**
     * A null or empty shipmentType counts as not express, and that check also keeps equals from
     * being called on null.
     */
    public boolean isExpress(){
       return TextUtils.isEmpty(shipmentType)?false:shipmentType.equals("EXPRESS");
    }
    /**
     * A null array gives an empty list, never null.
     */
    public static ArrayList<ProductOrder> decoding(JSONArray jsonArray) {
        ArrayList<ProductOrder> productOrderList;
        if (jsonArray == null) {
            productOrderList = new ArrayList<>();
        } else {
            productOrderList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                ProductOrder productOrder = new ProductOrder();
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    productOrder.decoding(jsonObject);
                    productOrderList.add(productOrder);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return productOrderList;
    }
    public String getStrPaymentPrice() {
        return StringUtils.getStrPrice(paymentPrice);
    }
    /**
     * optDouble with no fallback gives NaN for a missing key, so freight, the prices, the discount
     * and the coordinates are NaN, not 0, when the server leaves them out.
     */
    public void decoding(JSONObject jsonObject){
        freight         = jsonObject.optDouble("freight");
        paymentPrice    = jsonObject.optDouble("paymentPrice");
        totalDiscount   = jsonObject.optDouble("totalDiscount");
        totalPrice      = jsonObject.optDouble("totalPrice");
        orderSn         = JSONUtils.getString(jsonObject,"orderSn");
        logisticsNo     = JSONUtils.getString(jsonObject,"logisticsNo");
        orderStatus     = JSONUtils.getString(jsonObject,"orderStatus");
        orderType       = JSONUtils.getString(jsonObject,"orderType");
        shipmentType    = JSONUtils.getString(jsonObject,"shipmentType");
        toShopAddress   = JSONUtils.getString(jsonObject,"toShopAddress");
        toShopPhone     = JSONUtils.getString(jsonObject,"toShopPhone");
        // A missing time is read as 0 before it reaches TimeUtils.parseTime.
        predictReceiptTime = TimeUtils.parseTime(jsonObject.optLong("predictReceiptTime"));
        orderTime = TimeUtils.parseTime(jsonObject.optLong("orderTime"));
        toShopLatitude  = jsonObject.optDouble("toShopLatitude");
        toShopLongitude = jsonObject.optDouble("toShopLongitude");
        id = jsonObject.optLong("id");
        payFlag = jsonObject.optBoolean("payFlag");
        // A missing or non-array orderItemsViews arrives as null, which OrderItemsViews.decoding
        // turns into an empty list.
        orderItemsViewsList = OrderItemsViews.decoding(jsonObject.optJSONArray("orderItemsViews"));
        // The delivery view is always created, even when the key is absent; in that case all of
        // its fields stay null.
        orderDeliveryView = new OrderDeliveryView(jsonObject.optJSONObject("orderDeliveryView"));
    }
    /**
     * Adds up num across every line item, so items with num 2 and num 3 give 5; a null or empty
     * list gives 0.
     */
    public int getProductNum(){
        int num = 0;
        if(orderItemsViewsList != null && !orderItemsViewsList.isEmpty() ){
            for( OrderItemsViews items : orderItemsViewsList ){
                num += items.num;
            }
        }
        return num;
    }

    // 订单item
    public static class OrderItemsViews implements Serializable{
        public long skuId;
        public long productId;
        public String logo;
        public String skuName;
        public String productName;
        public double payPriceTotal;
        public double primitivePrice;
        public double expressPrice;
        public double promotionDiscount;
        public int num;
        public long orderItemsId;
        public boolean evaluateFlag;
        public Date predictReceiptTime;

        /**
         * Not filled by decoding; it holds only what is passed to the setter.
         */
        private OrderItemsEvaluation orderItemsEvaluation;

        public OrderItemsViews(){}
        /**
         * Same pattern as the order list: null gives an empty list, and an element that is not an
         * object is logged and skipped.
         */
        public static List<OrderItemsViews> decoding(JSONArray jsonArray) {
            List<OrderItemsViews> orderItemsViewsList;
            if (jsonArray == null) {
                orderItemsViewsList = new ArrayList<>();
            } else {
                orderItemsViewsList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    OrderItemsViews orderItemsViews = new OrderItemsViews();
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        orderItemsViews.decoding(jsonObject);
                        orderItemsViewsList.add(orderItemsViews);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return orderItemsViewsList;
        }

        public OrderItemsEvaluation getOrderItemsEvaluation() {
            return orderItemsEvaluation;
        }

        public void setOrderItemsEvaluation(OrderItemsEvaluation orderItemsEvaluation) {
            this.orderItemsEvaluation = orderItemsEvaluation;
        }

        /**
         * As in the order, the double fields become NaN when their keys are missing, while num,
         * the ids and evaluateFlag fall back to 0 or false.
         */
        public void decoding(JSONObject jsonObject){
            logo = JSONUtils.getString(jsonObject,"logo");
            skuName = JSONUtils.getString(jsonObject,"skuName");
            productName = JSONUtils.getString(jsonObject,"productName");
            payPriceTotal = jsonObject.optDouble("payPriceTotal");
            primitivePrice = jsonObject.optDouble("primitivePrice");
            expressPrice = jsonObject.optDouble("expressPrice");
            promotionDiscount = jsonObject.optDouble("promotionDiscount");
            predictReceiptTime = TimeUtils.parseTime(jsonObject.optLong("predictReceiptTime"));

            num = jsonObject.optInt("num");

            skuId = jsonObject.optLong("skuId");
            productId = jsonObject.optLong("productId");
            orderItemsId = jsonObject.optLong("orderItemsId");
            evaluateFlag = jsonObject.optBoolean("evaluateFlag");

        }
        /**
         * Passes num to StringUtils.getXNumStr to build its display text.
         */
        public String geXNumStr()
        {
            return StringUtils.getXNumStr(num);
        }

        public String getPayPriceTotal() {
            return StringUtils.getStrPrice(payPriceTotal);
        }
    }

    // 送货信息
    public static class OrderDeliveryView  implements Serializable{
        public String express;
        public String fullAddress;
        public String mobile;
        public String receiver;
        public String logisticsNo;

        /**
         * Null is allowed: decoding then sets nothing, so every field stays null.
         */
        public OrderDeliveryView(JSONObject jsonObject) {
            decoding(jsonObject);
        }
        public void decoding(JSONObject jsonObject) {
            if(jsonObject != null){
                express     = JSONUtils.getString(jsonObject,"express");
                fullAddress = JSONUtils.getString(jsonObject,"fullAddress");
                mobile      = JSONUtils.getString(jsonObject,"mobile");
                receiver    = JSONUtils.getString(jsonObject,"receiver");
                logisticsNo = JSONUtils.getString(jsonObject,"logisticsNo");
            }
        }
    }
}

// Stands in for the app's backend (test-only replacement server): checkout, orders, payment, logistics, product reviews, addresses.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

final class OrderApi {
    private static final long DAY = 24 * 3600 * 1000L;

    private OrderApi() {
    }

    static void register(BackendServer s) {
        Store st = s.store();
        s.onAuth("/business-api/order/order-settle", (r, m) -> {
            Object q = settle(st, m, r.jsonArray("settleSkus"));
            return q instanceof String ? Json.fail((String) q) : Json.o("success", true, "settleView", Json.pub((JSONObject) q));
        });
        s.onAuth("/business-api/order/order-submit", (r, m) -> {
            JSONObject info = r.json("settleInfo");
            Object q = settle(st, m, info.optJSONArray("settleSkus"));
            if (q instanceof String) {
                return Json.fail((String) q);
            }
            JSONObject quote = (JSONObject) q, address = null;
            String payType = info.optString("paymentType"), shipType = info.optString("shipmentType");
            boolean express = "EXPRESS".equals(shipType);
            for (JSONObject a : st.addressesOf(m.optString("uid"))) {
                address = a.optLong("id") == info.optLong("addressId", -1) ? a : address;
            }
            if (!Set.of("ALIPAY", "WEIXIN").contains(payType) || !Json.strings(quote.optJSONArray("shipmentTypes")).contains(shipType)
                    || (express && address == null)) {
                return Json.fail("INVALID_OPERATION");
            }
            long predict = info.optLong("predictReceiptTime", quote.optLong("predictReceiptTime"));
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject line : Json.list(quote.optJSONArray("settleItemsViews"))) {
                JSONObject sku = st.sku(line.optLong("skuId"));
                Json.put(sku, "inventory", sku.optInt("inventory") - line.optInt("num"));
                double unit = express ? line.optDouble("expressPrice") : line.optDouble("primitivePrice");
                items.add(Json.o("orderItemsId", st.newId(), "skuId", line.optLong("skuId"), "productId", line.optLong("productId"),
                        "productName", line.optString("productName"), "logo", line.optString("logo"),
                        "skuName", (line.optString("colorAttributeValue") + " " + line.optString("sizeAttributeValue")).trim(),
                        "num", line.optInt("num"), "primitivePrice", line.optDouble("primitivePrice"),
                        "expressPrice", line.optDouble("expressPrice"), "payPriceTotal", ShopApi.round(unit * line.optInt("num")),
                        "promotionDiscount", 0.0, "predictReceiptTime", predict, "evaluateFlag", false));
                st.carts.removeIf(c -> c.optString("_uid").equals(m.optString("uid")) && c.optLong("skuId") == line.optLong("skuId"));
            }
            JSONObject delivery = express
                    ? Json.o("express", st.shop.optString("express"), "fullAddress", address.optString("provinceName")
                    + address.optString("cityName") + address.optString("countyName") + address.optString("detailAddress"),
                    "mobile", address.optString("mobile"), "receiver", address.optString("receiver"), "logisticsNo", "")
                    : Json.o("express", "", "fullAddress", st.shop.optString("toShopAddress"), "mobile", m.optString("mobile"),
                    "receiver", Store.identify(m), "logisticsNo", "");
            long id = st.newId();
            JSONObject order = Json.o("id", id, "orderSn", new SimpleDateFormat("yyyyMMdd").format(new Date()) + id,
                    "orderType", "NORMAL", "orderStatus", "WAIT_PAY", "shipmentType", shipType, "payFlag", false,
                    "freight", express ? quote.optDouble("freight") : 0.0, "totalDiscount", 0.0,
                    "totalPrice", quote.optDouble(express ? "totalExpressPrice" : "totalPrice"),
                    "paymentPrice", quote.optDouble(express ? "paymentExpressPrice" : "paymentPrice"),
                    "logisticsNo", "", "toShopAddress", st.shop.optString("toShopAddress"),
                    "toShopPhone", st.shop.optString("toShopPhone"), "toShopLatitude", st.shop.optDouble("toShopLatitude"),
                    "toShopLongitude", st.shop.optDouble("toShopLongitude"), "predictReceiptTime", predict,
                    "orderTime", System.currentTimeMillis(), "memo", info.optString("memo"), "orderItemsViews", items,
                    "orderDeliveryView", delivery, "_uid", m.optString("uid"), "_payStatus", "NOT_PAY");
            st.orders.add(order);
            st.addMessage(m.optString("uid"), "订单已提交", "订单 " + order.optString("orderSn") + " 已提交，请尽快完成支付。");
            return Json.o("success", true, "payOrderView", payOrder(st, order, payType));
        });
        s.onAuth("/business-api/payment/order-pay", (r, m) -> {
            JSONObject o = order(st, m, r.str("orderSn", ""));
            String payType = r.str("paymentType", "");
            if (o == null || !"WAIT_PAY".equals(o.optString("orderStatus")) || !Set.of("ALIPAY", "WEIXIN").contains(payType)) {
                return Json.fail(o == null ? "NOT_FOUND" : "INVALID_OPERATION");
            }
            return Json.o("success", true, "payOrderView", payOrder(st, o, payType));
        });
        s.onAuth("/business-api/payment/payresult-query", (r, m) -> {
            JSONObject o = order(st, m, r.str("orderSn", ""));
            return o == null ? Json.fail("NOT_FOUND") : Json.o("success", true, "PayResultView", Json.o(
                    "orderSn", o.optString("orderSn"), "payNo", o.optString("_payNo"), "payStatus", o.optString("_payStatus"),
                    "paymentType", o.optString("_paymentType"), "transactionNo", o.optString("_transactionNo"),
                    "paymentPrice", o.optDouble("paymentPrice")));
        });
        s.onAuth("/business-api/order/order-list", (r, m) -> {
            String status = r.str("orderStatus", "");
            List<JSONObject> l = new ArrayList<>();
            for (int i = st.orders.size() - 1; i >= 0; i--) {
                JSONObject o = st.orders.get(i);
                if (o.optString("_uid").equals(m.optString("uid")) && !o.optBoolean("_deleted")
                        && (status.isEmpty() || status.equals(o.optString("orderStatus")))) {
                    l.add(Json.pub(o));
                }
            }
            return Json.o("success", true, "result", Store.page(l, r));
        });
        s.onAuth("/business-api/order/order-detail", (r, m) -> {
            JSONObject o = order(st, m, r.str("orderSn", ""));
            return o == null ? Json.fail("NOT_FOUND") : Json.o("success", true, "orderView", Json.pub(o));
        });
        s.onAuth("/business-api/order/order-cancel", (r, m) -> move(st, order(st, m, r.str("orderSn", "")), "WAIT_PAY", "CANCELED"));
        s.onAuth("/business-api/order/order-receive", (r, m) -> move(st, order(st, m, r.str("orderSn", "")), "WAIT_RECEIVE", "WAIT_EVALUATE"));
        s.onAuth("/business-api/order/order-delete", (r, m) -> {
            JSONObject o = order(st, m, r.str("orderSn", ""));
            if (o == null || Set.of("WAIT_PAY", "WAIT_SEND", "WAIT_RECEIVE").contains(o.optString("orderStatus"))) {
                return Json.fail(o == null ? "NOT_FOUND" : "INVALID_OPERATION");
            }
            Json.put(o, "_deleted", true);
            return Json.ok();
        });
        s.onAuth("/business-api/order/order-logistics", (r, m) -> {
            String no = r.str("logisticsNo", "");
            for (JSONObject o : st.orders) {
                JSONArray steps = o.optJSONArray("_logistics");
                if (!no.isEmpty() && o.optString("logisticsNo").equals(no) && o.optString("_uid").equals(m.optString("uid"))
                        && steps != null && steps.length() > 0) {
                    List<JSONObject> l = Json.list(steps);
                    Collections.reverse(l);
                    return Json.o("success", true, "express", o.optJSONObject("orderDeliveryView").optString("express"),
                            "ischek", "WAIT_RECEIVE".equals(o.optString("orderStatus")) ? 0 : 1, "logistics", l);
                }
            }
            return Json.fail("Gain_Fail");
        });
        s.onAuth("/business-api/order/order-evaluation", (r, m) -> {
            JSONObject o = order(st, m, r.str("orderSn", ""));
            if (o == null) {
                return Json.fail("NOT_FOUND");
            }
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject item : Json.list(o.optJSONArray("orderItemsViews"))) {
                JSONObject v = Json.o("orderItemsId", item.optLong("orderItemsId"), "productId", item.optLong("productId"),
                        "productName", item.optString("productName"), "skuName", item.optString("skuName"),
                        "logo", item.optString("logo"), "num", item.optInt("num"), "payPriceTotal", item.optDouble("payPriceTotal"),
                        "evaluateFlag", item.optBoolean("evaluateFlag"));
                for (JSONObject rv : st.productReviews) {
                    if (rv.optLong("_orderItemsId") == item.optLong("orderItemsId")) {
                        Json.put(Json.put(Json.put(Json.put(v, "productEvaluationContent", rv.optString("content")),
                                "productEvaluationSkuScope", rv.optDouble("skuScope")),
                                "productEvaluationPhotos", rv.optJSONArray("photos")), "evaluationTime", rv.optLong("evaluationTime"));
                    }
                }
                l.add(v);
            }
            return Json.o("success", true, "result", l);
        });
        s.onAuth("/business-api/product/productEvaluation-add", (r, m) -> {
            JSONObject info = r.json("productEvaluationInfo");
            long itemId = info.optLong("ordercItemsId", -1);
            for (JSONObject o : st.orders) {
                for (JSONObject item : Json.list(o.optJSONArray("orderItemsViews"))) {
                    if (item.optLong("orderItemsId") != itemId || !o.optString("_uid").equals(m.optString("uid"))) {
                        continue;
                    }
                    if (!"WAIT_EVALUATE".equals(o.optString("orderStatus")) || item.optBoolean("evaluateFlag")) {
                        return Json.fail("INVALID_OPERATION");
                    }
                    st.productReviews.add(Json.o("id", st.newId(), "productId", item.optLong("productId"),
                            "productSkuId", item.optLong("skuId"), "content", info.optString("content"),
                            "nickname", info.optString("nickname", "").isEmpty() ? Store.identify(m) : info.optString("nickname"),
                            "skuScope", Math.max(0, Math.min(5, info.optDouble("skuScope", 5))),
                            "photos", st.saveFiles(r.files("image")), "evaluationTime", System.currentTimeMillis(),
                            "_orderItemsId", itemId, "_uid", m.optString("uid")));
                    Json.put(item, "evaluateFlag", true);
                    boolean all = true;
                    for (JSONObject other : Json.list(o.optJSONArray("orderItemsViews"))) {
                        all &= other.optBoolean("evaluateFlag");
                    }
                    return all ? move(st, o, "WAIT_EVALUATE", "FINISHED") : Json.ok();
                }
            }
            return Json.fail("NOT_FOUND");
        });

        s.on("/business-api/order/province-list", r -> Json.o("success", true, "result", st.provinces));
        s.onAuth("/business-api/order/address-list", (r, m) -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject a : st.addressesOf(m.optString("uid"))) {
                l.add(Json.pub(a));
            }
            l.sort(Comparator.comparing((JSONObject a) -> !a.optBoolean("defaultFlag")));
            return Json.o("success", true, "result", l);
        });
        s.onAuth("/business-api/order/address-add", (r, m) -> saveAddress(st, m, r.json("addressInfo"), null));
        s.onAuth("/business-api/order/address-edit", (r, m) -> {
            JSONObject in = r.json("addressInfo");
            for (JSONObject a : st.addressesOf(m.optString("uid"))) {
                if (a.optLong("id") == in.optLong("id", -1)) {
                    return saveAddress(st, m, in, a);
                }
            }
            return Json.fail("NOT_FOUND");
        });
        s.onAuth("/business-api/order/address-delete", (r, m) -> {
            st.addresses.removeIf(a -> a.optString("_uid").equals(m.optString("uid")) && a.optLong("id") == r.lng("id", -1));
            return Json.ok();
        });
    }

    private static JSONObject order(Store st, JSONObject m, String orderSn) {
        JSONObject o = st.order(orderSn);
        return o != null && o.optString("_uid").equals(m.optString("uid")) && !o.optBoolean("_deleted") ? o : null;
    }

    /** One state-machine step; also releases stock on cancel and tells the member. */
    private static JSONObject move(Store st, JSONObject o, String from, String to) {
        if (o == null || !from.equals(o.optString("orderStatus"))) {
            return Json.fail(o == null ? "NOT_FOUND" : "INVALID_OPERATION");
        }
        Json.put(o, "orderStatus", to);
        String sn = o.optString("orderSn"), uid = o.optString("_uid");
        switch (to) {
            case "CANCELED" -> {
                for (JSONObject item : Json.list(o.optJSONArray("orderItemsViews"))) {
                    JSONObject sku = st.sku(item.optLong("skuId"));
                    Json.put(sku, "inventory", sku.optInt("inventory") + item.optInt("num"));
                }
                st.addMessage(uid, "订单已取消", "订单 " + sn + " 已取消。");
            }
            case "WAIT_SEND" -> st.addMessage(uid, "支付成功", "订单 " + sn + " 已支付，我们会尽快为您发货。");
            case "WAIT_RECEIVE" -> st.addMessage(uid, "订单已发货", "订单 " + sn + " 已发货。");
            case "WAIT_EVALUATE" -> {
                if (o.has("_logistics")) {
                    o.optJSONArray("_logistics").put(Json.o("time", now(), "context", "快件已签收"));
                }
                st.addMessage(uid, "订单已收货", "订单 " + sn + " 已确认收货，欢迎评价。");
            }
            default -> st.addMessage(uid, "订单已完成", "订单 " + sn + " 已完成，感谢您的评价。");
        }
        return Json.ok();
    }

    static boolean markPaid(Store st, String orderSn) {
        JSONObject o = st.order(orderSn);
        if (o == null || !move(st, o, "WAIT_PAY", "WAIT_SEND").optBoolean("success")) {
            return false;
        }
        Json.put(o, "payFlag", true);
        Json.put(o, "_payStatus", "PAY_SUCCESS");
        Json.put(o, "_transactionNo", "T" + st.newId());
        Json.put(o, "_paymentTime", now());
        if (o.optString("_paymentType").isEmpty()) {
            Json.put(o, "_paymentType", "ALIPAY");
        }
        return true;
    }

    static boolean markSent(Store st, String orderSn) {
        JSONObject o = st.order(orderSn);
        if (o == null || !move(st, o, "WAIT_SEND", "WAIT_RECEIVE").optBoolean("success")) {
            return false;
        }
        if ("EXPRESS".equals(o.optString("shipmentType"))) {
            String no = "EX" + st.newId();
            Json.put(o, "logisticsNo", no);
            Json.put(o.optJSONObject("orderDeliveryView"), "logisticsNo", no);
            Json.put(o, "_logistics", List.of(Json.o("time", now(), "context", "商家已发货，快递员已揽收"),
                    Json.o("time", now(), "context", "快件运输中")));
        }
        return true;
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Macau"));
        return f.format(new Date());
    }

    private static JSONObject payOrder(Store st, JSONObject o, String payType) {
        String payNo = "P" + st.newId(), price = String.valueOf(o.optDouble("paymentPrice"));
        Json.put(Json.put(o, "_payNo", payNo), "_paymentType", payType);
        // Both payment strings carry the fixed signature "stub", and no payment gateway is
        // contacted. The WeChat prepayid is simply the local pay number. With real Alipay and
        // WeChat Pay, these parameters are signed with the merchant's key, and WeChat's prepayid
        // comes from its prepay order call.
        String payResult = "ALIPAY".equals(payType)
                ? "partner=\"stub\"&out_trade_no=\"" + payNo + "\"&subject=\"" + o.optString("orderSn") + "\"&total_fee=\"" + price + "\"&sign=\"stub\""
                : Json.o("appid", "wxstub", "partnerid", "stub", "prepayid", payNo, "noncestr", Long.toHexString(st.newId()),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay", "sign", "stub").toString();
        return Json.o("orderSn", o.optString("orderSn"), "payNo", payNo, "paymentTime", o.optString("_paymentTime"),
                "paymentType", payType, "paymentPrice", o.optDouble("paymentPrice"), "payResult", payResult);
    }

    /** A quote for [{skuId, num}], or the error code; settleItemsViews carry both shipment prices. */
    private static Object settle(Store st, JSONObject m, JSONArray lines) {
        List<JSONObject> items = new ArrayList<>();
        double total = 0, totalExpress = 0, tax = 0;
        boolean noExpress = false;
        for (JSONObject line : Json.list(lines)) {
            JSONObject sku = st.sku(line.optLong("skuId", -1));
            int num = line.optInt("num");
            if (sku == null || num <= 0) {
                return sku == null ? "NOT_FOUND" : "INVALID_OPERATION";
            }
            if (sku.optInt("inventory") <= 0) {
                return "PRODUCT_SOLDOUT";
            }
            if (num > sku.optInt("inventory")) {
                return "NO_ENOUGH_INVENTORY";
            }
            JSONObject p = st.productOf(sku);
            double price = sku.optDouble("price", 0), express = sku.optDouble("expressPrice", 0);
            double itemTax = ShopApi.round(price * num * p.optDouble("taxRate", 0));
            items.add(Json.o("productId", p.optLong("id"), "skuId", sku.optLong("id"), "productSn", p.optLong("productSn"),
                    "promotionId", 0, "productName", p.optString("productName"), "logo", p.optString("logo"),
                    "colorAttributeValue", sku.optString("colorAttributeValue"), "sizeAttributeValue", sku.optString("sizeAttributeValue"),
                    "promotionType", "", "num", num, "promotionDiscount", 0.0, "primitivePrice", price, "expressPrice", express,
                    "payPriceTotal", ShopApi.round(price * num), "payExpressPriceTotal", ShopApi.round(express * num), "taxMny", itemTax));
            total += price * num;
            totalExpress += express * num;
            tax += itemTax;
            noExpress |= p.optBoolean("noExpressFlag");
        }
        if (items.isEmpty()) {
            return "INVALID_OPERATION";
        }
        double freight = totalExpress >= st.shop.optDouble("freeFreight", 0) ? 0 : st.shop.optDouble("freight", 0);
        JSONObject address = null;
        for (JSONObject a : st.addressesOf(m.optString("uid"))) {
            address = address == null || a.optBoolean("defaultFlag") ? a : address;
        }
        return Json.o("addressView", address, "paymentTypes", List.of("ALIPAY", "WEIXIN"),
                "shipmentTypes", noExpress ? List.of("TO_SHOP") : List.of("EXPRESS", "TO_SHOP"), "settleItemsViews", items,
                "freight", freight, "noExpressFlag", noExpress, "taxMny", ShopApi.round(tax), "totalDiscount", 0.0,
                "totalPrice", ShopApi.round(total), "totalExpressPrice", ShopApi.round(totalExpress),
                "paymentPrice", ShopApi.round(total + tax), "paymentExpressPrice", ShopApi.round(totalExpress + freight + tax),
                "toShopLatitude", st.shop.optDouble("toShopLatitude"), "toShopLongitude", st.shop.optDouble("toShopLongitude"),
                "taxNote", st.shop.optString("taxNote"), "toShopAddress", st.shop.optString("toShopAddress"),
                "toShopPhone", st.shop.optString("toShopPhone"), "predictReceiptTime", System.currentTimeMillis() + 2 * DAY);
    }

    private static JSONObject saveAddress(Store st, JSONObject m, JSONObject in, JSONObject cur) {
        JSONObject a = Json.o("id", cur == null ? st.newId() : cur.optLong("id"), "_uid", m.optString("uid"));
        for (String k : new String[]{"provinceId", "cityId", "countyId"}) {
            Json.put(a, k, in.optInt(k, -1));
        }
        for (String k : new String[]{"detailAddress", "receiver", "mobile", "postcode", "idCardNo"}) {
            Json.put(a, k, in.optString(k, ""));
        }
        Json.put(a, "defaultFlag", in.optBoolean("defaultFlag"));
        st.fillAddressNames(a);
        if (a.optString("provinceName").isEmpty() || a.optString("cityName").isEmpty()) {
            return Json.fail("INVALID_OPERATION");
        }
        Json.put(a, "countyName", a.optString("countyName", ""));
        if (a.optBoolean("defaultFlag")) {
            for (JSONObject other : st.addressesOf(m.optString("uid"))) {
                Json.put(other, "defaultFlag", false);
            }
        }
        if (cur == null) {
            st.addresses.add(a);
        } else {
            st.addresses.set(st.addresses.indexOf(cur), a);
        }
        return Json.ok();
    }
}

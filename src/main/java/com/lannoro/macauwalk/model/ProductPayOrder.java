/*
 * Models the server's reply to a payment request. The shared fields are read first, and then the
 * payResult field is interpreted by paymentType: for ALIPAY it is kept as a raw string, and for
 * WEIXIN it is parsed as nested JSON into WechatUtils.WxPayParams. Any other type leaves both
 * result fields null.
 */
package com.lannoro.macauwalk.model;

import android.text.TextUtils;

import com.lannoro.macauwalk.util.JSONUtils;
import com.lannoro.macauwalk.util.StringUtils;
import com.lannoro.macauwalk.util.WechatUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductPayOrder {
    public String orderSn;
    public String payNo;
    public String paymentTime;
    public String paymentType = "";
    public double paymentPrice;
    public String alipayResult;
    public WechatUtils.WxPayParams wxPayResult;

    public ProductPayOrder() {
    }

    public void decoding(JSONObject jsonObject) throws JSONException {
        orderSn      = JSONUtils.getString(jsonObject,"orderSn");
        payNo       = JSONUtils.getString(jsonObject,"payNo");
        paymentTime = JSONUtils.getString(jsonObject,"paymentTime");
        paymentType = JSONUtils.getString(jsonObject,"paymentType");
        paymentPrice  = jsonObject.optDouble("paymentPrice");

        // The empty check comes first because a switch on a null String throws
        // NullPointerException.
        if( !TextUtils.isEmpty(paymentType) ){
            switch(paymentType){
                case "ALIPAY":
                    alipayResult = JSONUtils.getString(jsonObject,"payResult");
                    break;
                case "WEIXIN":
                    // The params object is created even when payResult is empty, so a WEIXIN reply
                    // always yields a non-null but possibly unfilled wxPayResult.
                    wxPayResult = new WechatUtils.WxPayParams();
                    String payResultStr = JSONUtils.getString(jsonObject,"payResult");
                    if(!StringUtils.isEmpty(payResultStr)){
                        // payResult holds JSON text, not an object; text that does not parse
                        // throws JSONException out of decoding.
                        wxPayResult.decoding(new JSONObject(payResultStr));
                    }
                    break;
                default:break;
            }
        }
    }
}

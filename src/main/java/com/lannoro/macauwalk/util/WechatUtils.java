/*
 * Wraps the WeChat Open SDK behind a lazily created singleton that registers the app id from
 * resources and reuses the resulting IWXAPI for login, web page sharing and payment. Each send
 * method builds the matching SDK request object and returns the boolean from sendReq. ShareInfo
 * and WxPayParams carry the data callers pass in, and WxPayParams is filled from a JSON response
 * before pay is called. Construction reads the app id through CustomApplication.getInstance(), so
 * that instance must exist before the first getInstance call.
 */
package com.lannoro.macauwalk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.application.CustomApplication;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;

import org.json.JSONObject;

public class WechatUtils {

    private IWXAPI iwxapi;

    /**
     * Holder idiom: the JVM initialises this nested class, and with it the single instance, on the
     * first getInstance call, which gives thread-safe lazy creation without locking.
     */
    private static class WxUtilsHodler {
        private static final WechatUtils mInstance = new WechatUtils();
    }

    public static WechatUtils getInstance() {
        return WxUtilsHodler.mInstance;
    }

    /**
     * The field has no initialiser, so it is null here and construction always registers with
     * WeChat.
     */
    private WechatUtils() {
        if (iwxapi == null) {
            regToWx();
        }
    }

    public IWXAPI getIwxapi() {
        return iwxapi;
    }


    /**
     * Creates the API from the wechat_id string resource with signature checking enabled by the
     * third argument, then registers that same id with WeChat.
     */
    private boolean regToWx() {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        iwxapi = WXAPIFactory.createWXAPI(CustomApplication.getInstance(), CustomApplication.getInstance().getString(R.string.wechat_id), true);

        //将应用的appId注册到微信
        return iwxapi.registerApp(CustomApplication.getInstance().getString(R.string.wechat_id));
    }

    /**
     * 发送到微信请求授权
     */
    public boolean sendWeChatLogin() {
        //初始化一个SendAuth.Req授权请求
        SendAuth.Req req = new SendAuth.Req();
        //授权读取用户信息
        req.scope = "snsapi_userinfo";
        // A true result only means the SDK accepted the request for sending; it carries no login
        // outcome.
        return iwxapi.sendReq(req);
    }

    /**
     * 分享H5到微信
     */
    public boolean sendToWeixin(Context context, ShareInfo shareInfo, boolean isTimeline) {
        //初始化一个WXWebpageObject对象，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareInfo.shareUrl;

        //用WXWebpageObject对象初始化一个WXMediaMessage对象，填写标题、描述
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareInfo.shareTitle;
        msg.description = shareInfo.shareDescription;
        // The thumbnail is always the bundled share_logo drawable, converted to a byte array by
        // BitmapUtils for the message.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_logo);
        byte[] imageData = BitmapUtils.bmpToByteArray(thumb, true);  //设置缩略图
        msg.thumbData = imageData;

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Yields "webpage" followed by the current millisecond count.
        req.transaction = buildTransaction("webpage"); //transaction字段用于唯一标识一个请求
        req.message = msg;
        // isTimeline chooses between posting to the timeline scene and sending to a chat session.
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        //调用api接口发送数据到微信
        return iwxapi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // A null type yields only the millisecond count as text.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Fluent builder: build() starts with three empty strings, and each setter returns this so the
     * calls chain; being Serializable, an instance can be placed in Intent extras or a Bundle.
     */
    public static class ShareInfo implements Serializable {
        private String shareTitle = "";
        private String shareDescription = "";
        private String shareUrl = "";

        public static ShareInfo build() {
            return new ShareInfo();
        }

        public ShareInfo shareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
            return this;
        }

        public ShareInfo shareDescription(String shareDescription) {
            this.shareDescription = shareDescription;
            return this;
        }

        public ShareInfo shareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
            return this;
        }

        @Override
        public String toString() {
            return "ShareInfo{" +
                    "shareTitle='" + shareTitle + '\'' +
                    ", shareDescription='" + shareDescription + '\'' +
                    ", shareUrl='" + shareUrl + '\'' +
                    '}';
        }
    }

    public static class WxPayParams {
        public String timeStamp;
        public String appId;
        public String partnerId;
        public String prepayId;
        public String nonceStr;
        public String packageValue;
        public String sign;

        /**
         * Copies the lowercase keys timestamp, appid, partnerid, prepayid, noncestr, package and
         * sign into the matching fields through JSONUtils.getString; the package value lives in
         * packageValue because package is a Java keyword.
         */
        public void decoding(JSONObject response) {
            timeStamp = JSONUtils.getString(response, "timestamp");
            appId = JSONUtils.getString(response, "appid");
            partnerId = JSONUtils.getString(response, "partnerid");
            prepayId = JSONUtils.getString(response, "prepayid");
            nonceStr = JSONUtils.getString(response, "noncestr");
            packageValue = JSONUtils.getString(response, "package");
            sign = JSONUtils.getString(response, "sign");
        }
    }

    /**
     * 支付
     */
    public boolean pay(WxPayParams wxPayParams) {
        // Only non-empty values are copied, so a null or empty parameter leaves the PayReq field
        // at its own default instead of setting it to an empty string.
        PayReq request = new PayReq();
        if (!TextUtils.isEmpty(wxPayParams.appId)) {
            request.appId = wxPayParams.appId;
        }
        if (!TextUtils.isEmpty(wxPayParams.partnerId)) {
            request.partnerId = wxPayParams.partnerId;
        }
        if (!TextUtils.isEmpty(wxPayParams.prepayId)) {
            request.prepayId = wxPayParams.prepayId;
        }
        if (!TextUtils.isEmpty(wxPayParams.nonceStr)) {
            request.nonceStr = wxPayParams.nonceStr;
        }
        if (!TextUtils.isEmpty(wxPayParams.timeStamp)) {
            request.timeStamp = wxPayParams.timeStamp;
        }
        if (!TextUtils.isEmpty(wxPayParams.packageValue)) {
            request.packageValue = wxPayParams.packageValue;
        }
        if (!TextUtils.isEmpty(wxPayParams.sign)) {
            request.sign = wxPayParams.sign;
        }
        return iwxapi.sendReq(request);
    }

    /**
     * Delegates to the SDK check for whether WeChat is installed on the device.
     */
    public boolean isWXAppInstalled() {
        return iwxapi.isWXAppInstalled();
    }

    /**
     * Delegates to openWXApp, which asks the SDK to launch WeChat and reports whether that
     * succeeded.
     */
    public boolean isWeixinAvilible() {
        return iwxapi.openWXApp();
    }

    /**
     * Detaches the one IWXAPI instance shared by every caller of getInstance.
     */
    public void detach(){
        iwxapi.detach();
    }
    private String errorStr;
}

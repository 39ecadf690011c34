/*
 * Receives the callbacks that the WeChat SDK delivers through this activity's launch intent, and
 * turns each one into a share toast or a login result event. Both onCreate and onNewIntent pass
 * the current intent to the shared IWXAPI from WechatUtils, which calls back onReq or onResp on
 * this instance. Every path through onResp ends in finish(), so the activity closes once a
 * response has been handled. Login outcomes go out on the default EventBus as a WeChatLoginEvent
 * carrying the auth code, "UNDO" or "ERROR", for whichever subscriber completes the login.
 */
package com.lannoro.macauwalk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.event.WeChatLoginEvent;
import com.lannoro.macauwalk.log.MyLog;
import com.lannoro.macauwalk.util.DialogUtils;
import com.lannoro.macauwalk.util.WechatUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * These constants alias the SDK error codes so they can serve as switch case labels. Any other
     * errCode falls to the default branch in the login switch and is ignored in the share switch.
     */
    private final int USER_SURE = BaseResp.ErrCode.ERR_OK;
    private final int USER_UNDO = BaseResp.ErrCode.ERR_USER_CANCEL;
    private final int USER_REFUSE = BaseResp.ErrCode.ERR_AUTH_DENIED;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest callback when the activity is reused
        // rather than recreated.
        setIntent(intent);
        WechatUtils.getInstance().getIwxapi().handleIntent(intent, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // IWXAPI 是第三方app和微信通信的openApi接口
        WechatUtils.getInstance().getIwxapi().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        MyLog.i("wechat", "onResp: ");
        // A null response is reported as a failed login, so a screen waiting on the login event
        // still gets an answer.
        if (baseResp == null) {
            EventBus.getDefault().post(new WeChatLoginEvent("ERROR"));
            finish();
            return;
        }

        // 分享操作 (type 2: send message to WeChat)
        if (baseResp.getType() == 2) {
            // A share result with any other error code shows no toast, but the activity still
            // finishes.
            switch (baseResp.errCode) {
                case USER_SURE:
                    DialogUtils.showToast(R.string.share_success);
                    break;
                case USER_UNDO:
                    DialogUtils.showToast(R.string.share_undo);
                    break;
                case USER_REFUSE:
                    DialogUtils.showToast(R.string.share_failure);
                    break;
            }
            finish();
            return;
        }

        // 登录操作
        String code = "";
        switch (baseResp.errCode) {
            case USER_SURE:
                // The cast to SendAuth.Resp relies on every non-share response that reaches this
                // point being an auth response.
                code = ((SendAuth.Resp) baseResp).code;
                break;
            case USER_UNDO:
                code = "UNDO";
                break;
            case USER_REFUSE:
            // A refusal and every unlisted code both produce "ERROR"; for example, ERR_SENT_FAILED
            // is posted as "ERROR".
            default:
                code = "ERROR";
                break;
        }
        // 将登录返回信息传出,供Activity做最后处理
        EventBus.getDefault().post(new WeChatLoginEvent(code));
        finish();
    }
}

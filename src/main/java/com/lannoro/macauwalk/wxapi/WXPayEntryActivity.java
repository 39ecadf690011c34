package com.lannoro.macauwalk.wxapi;

import com.lannoro.macauwalk.event.PayResultEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives the WeChat Pay result and hands it on as a PayResultEvent (0 paid, -1 failed, -2 cancelled);
 * WXEntryActivity hands the SDK's intents to it.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp != null && baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new PayResultEvent("WEIXIN", baseResp.errCode));
        }
        finish();
    }
}

package com.lannoro.macauwalk;

import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.SimpleCallback;
import com.lannoro.macauwalk.api.VerifyJSONObjectCallback;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.model.District;
import com.lannoro.macauwalk.model.Member;
import com.lannoro.macauwalk.service.ResultDataService;
import com.lannoro.macauwalk.greendao.model.ResultData;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The network, storage and settings layers the jobs rest on, through the app's own classes. */
public class LowerLayersTest extends AppTestBase {

    /** Records what a SimpleCallback / VerifyJSONObjectCallback was told. */
    private static final class Outcome extends VerifyJSONObjectCallback {
        final List<String> events = new ArrayList<>();
        JSONObject json;

        @Override public void onSuccess(JSONObject json) { this.json = json; events.add("success"); }
        @Override public void accessDenied() { events.add("accessDenied"); }
        @Override public void onFailError(String errorCode) { events.add("fail:" + errorCode); }
    }

    private static Outcome await(Outcome outcome) {
        waitFor("an answer", () -> !outcome.events.isEmpty());
        return outcome;
    }

    @Test
    public void formPostsAreJudgedBySuccessErrorCodeAndAccessDenied() {
        // a wrong password comes back as the server's errorCode
        Outcome wrong = new Outcome();
        CustomHttpClient.login("t", "13800000000", "bad", wrong);
        assertEquals("fail:INCORRECT_LOGIN_NAME_OR_PASSWORD", await(wrong).events.get(0));

        // the right one succeeds, and the session cookie carries the next call
        Outcome login = new Outcome();
        CustomHttpClient.login("t", "13800000000", "123456", login);
        assertEquals("success", await(login).events.get(0));
        Member member = new Member();
        member.decoding(login.json.optJSONObject("user"));
        AppSetting.getInstance().setMember(member);
        Outcome messages = new Outcome();
        CustomHttpClient.getMembermMessage("t", messages);
        assertEquals("success", await(messages).events.get(0));

        // without the cookie the server denies access, and the app logs the member out
        assertTrue(OkHttpUtils.getInstance().clearCookie());
        Outcome denied = new Outcome();
        CustomHttpClient.getMembermMessage("t", denied);
        assertEquals("accessDenied", await(denied).events.get(0));
        assertNull(AppSetting.getInstance().getMember());
    }

    @Test
    public void initialDataIsStoredAndQueriedBackThroughGreenDao() {
        JSONObject[] answer = new JSONObject[1];
        CustomHttpClient.initData("t", new SimpleCallback() {
            @Override public void onSuccess(JSONObject json) { answer[0] = json; }
            @Override public void onFail(String errorCode) { throw new AssertionError(errorCode); }
        });
        waitFor("initial data", () -> answer[0] != null);
        ResultData.saveResultData(answer[0]);

        List<District> districts = ResultDataService.getInstance().getDistricts();
        assertEquals(answer[0].optJSONArray("districts").length(), districts.size());
        assertEquals("M", districts.get(0).code);
        assertTrue(AppSetting.getInstance().getCacheSettingTime() != null);
    }

    @Test
    public void savedMemberIsReadBackAfterReloadWithItsAccountType() throws Exception {
        Member member = new Member("U1", "13800000000", "");
        member.accountType = "WECHAT";
        AppSetting.getInstance().setMember(member);

        Field instance = AppSetting.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);

        Member reloaded = AppSetting.getInstance().getMember();
        assertEquals("U1", reloaded.uid);
        assertEquals("WECHAT", reloaded.accountType);
    }
}

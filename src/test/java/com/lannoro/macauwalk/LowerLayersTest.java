package com.lannoro.macauwalk;

import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.SimpleCallback;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.model.District;
import com.lannoro.macauwalk.service.ResultDataService;
import com.lannoro.macauwalk.greendao.model.ResultData;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The network, storage and settings layers the jobs rest on, through the app's own classes. */
public class LowerLayersTest extends AppTestBase {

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
}

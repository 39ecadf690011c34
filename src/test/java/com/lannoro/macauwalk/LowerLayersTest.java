/*
 * Exercises two lower layers directly rather than through screens. The first test fetches initial
 * data with CustomHttpClient.initData, waits for the callback, stores the JSON through
 * ResultData.saveResultData, then reads the districts back via ResultDataService and checks that a
 * cache time was recorded. The second sends a POST to a local socket that never answers, cancels
 * it by tag once OkHttp's dispatcher lists it as running, and checks which thread the callback's
 * onFinish ran on.
 */
package com.lannoro.macauwalk;

import android.os.Looper;

import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.lib.okhttp.callback.StringCallback;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.SimpleCallback;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.model.District;
import com.lannoro.macauwalk.service.ResultDataService;
import com.lannoro.macauwalk.greendao.model.ResultData;

import org.json.JSONObject;
import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The network, storage and settings layers the jobs rest on, through the app's own classes. */
public class LowerLayersTest extends AppTestBase {

    @Test
    public void initialDataIsStoredAndQueriedBackThroughGreenDao() {
        // A one-element array lets the anonymous callback, which can only capture effectively
        // final locals, hand the JSON back to the test.
        JSONObject[] answer = new JSONObject[1];
        CustomHttpClient.initData("t", new SimpleCallback() {
            @Override public void onSuccess(JSONObject json) { answer[0] = json; }
            // A failure throws with the error code as its message.
            @Override public void onFail(String errorCode) { throw new AssertionError(errorCode); }
        });
        waitFor("initial data", () -> answer[0] != null);
        // The query below reads what this call saved, so saving must come after the wait.
        ResultData.saveResultData(answer[0]);

        List<District> districts = ResultDataService.getInstance().getDistricts();
        assertEquals(answer[0].optJSONArray("districts").length(), districts.size());
        assertEquals("M", districts.get(0).code);
        // Saving is expected to record a cache-setting time as well.
        assertTrue(AppSetting.getInstance().getCacheSettingTime() != null);
    }

    @Test
    public void aCancelledRequestFinishesOnTheMainThread() throws Exception {
        // Port 0 lets the system pick a free loopback port. Connections complete into the backlog,
        // but nothing ever reads or replies, so the request stays in flight until cancelled.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread[] finishedOn = new Thread[1];
            OkHttpUtils.post().url("http://127.0.0.1:" + silent.getLocalPort() + "/").tag("silent").build().execute(new StringCallback() {
                @Override public void onError(Throwable t) { }
                @Override public void onResponse(String response) { }
                @Override public void onFinish() { finishedOn[0] = Thread.currentThread(); }
            });
            // Cancelling before the call is running could miss it. Waiting until the dispatcher
            // lists a running call tagged "silent" makes cancelTag hit a request that is in
            // flight.
            waitFor("request sent", () -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCalls()
                    .stream().anyMatch(call -> "silent".equals(call.request().tag())));
            OkHttpUtils.getInstance().cancelTag("silent");
            waitFor("finished", () -> finishedOn[0] != null);
            // onFinish must arrive on the main looper's thread even when the request ends by
            // cancellation.
            assertEquals(Looper.getMainLooper().getThread(), finishedOn[0]);
        }
    }
}

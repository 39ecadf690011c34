/*
 * Keeps local trips in step with the server: it uploads trips and pending deletion IDs, then saves
 * the trips the server returns. The static helpers either schedule or cancel a repeating wake-up
 * alarm, or start or stop the service directly. Every one of them targets this class with the same
 * action, so the PendingIntents match. The sync runs from onCreate and only when the user is
 * logged in and online; otherwise the service stops at once. Once the request finishes, onFinish
 * posts a sync TripEvent and stops the service. onDestroy cancels requests still tagged with
 * LOG_TAG.
 */
package com.lannoro.macauwalk.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.lib.util.NetworkUtils;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.JSONObjectCallback;
import com.lannoro.macauwalk.event.TripEvent;
import com.lannoro.macauwalk.log.MyLog;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.model.Trip;
import com.lannoro.macauwalk.service.TripService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class TripSyncService extends Service {
    private static final String LOG_TAG = "TripSyncService";
    private static final String ACTION_SYNC = "com.lannoro.macauwalk.TripSync";
    /**
     * Alarm period in milliseconds: 60 * 60 * 1000 = 3,600,000, which is one hour.
     */
    static final int INTERVAL = 60 * 60 * 1000;// 1 hour

    public static void startTimingSyncService(Context context) {
        Intent intent = new Intent(context, TripSyncService.class);
        intent.setAction(ACTION_SYNC);
        PendingIntent pintent = PendingIntent
                .getService(context, 0, intent, 0);
        AlarmManager alarm = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();
        // The first trigger time is now, so the first sync is requested immediately and then once
        // per INTERVAL, waking the device if it is asleep.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                INTERVAL, pintent);
    }

    public static void stopTimingSyncService(Context context) {
        Intent intent = new Intent(context, TripSyncService.class);
        intent.setAction(ACTION_SYNC);
        // Uses the same component, action and request code 0 as startTimingSyncService, so the
        // PendingIntent matches and cancel removes the scheduled alarm.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pendingIntent);
    }

    public static void startService(Context context) {
        // When the user is not logged in, no start request is sent at all.
        if (AppSetting.getInstance().isLogined()) {
            Intent intent = new Intent(context, TripSyncService.class);
            intent.setAction(ACTION_SYNC);
            context.startService(intent);
        }
    }

    public static void stopService(Context context) {
        Intent intent = new Intent(context, TripSyncService.class);
        intent.setAction(ACTION_SYNC);
        context.stopService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Sync is started only here, on creation, so a start request that arrives while the
        // service is already running does not begin a second sync.
        if (AppSetting.getInstance().isLogined() && NetworkUtils.isNetworkConnect(this.getApplicationContext())) {
            sync();
        } else {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        // LOG_TAG is the same tag passed to syncTrips, so this targets the sync request.
        OkHttpUtils.getInstance().cancelTag(LOG_TAG);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    private synchronized void sync() {
        MyLog.d(LOG_TAG, "---------sync---------");

        // Both lists are read before the request is made and sent together in one call.
        List<Trip> trips = TripService.getInstance().findTrips();
        List<Long> deleteTripIds = TripService.getInstance().findDeleteIds();
        CustomHttpClient.syncTrips(LOG_TAG, trips, deleteTripIds, new JSONObjectCallback() {
            @Override
            public void onResponse(JSONObject response) {
                // If "success" is missing or false, or "trips" is absent or empty, local data is
                // left untouched.
                boolean isSuccess = response.optBoolean("success", false);
                if (isSuccess) {
                    JSONArray tripArray = response.optJSONArray("trips");
                    if (tripArray != null && tripArray.length() > 0) {
                        int length = tripArray.length();
                        try {
                            // An exception while decoding any element skips syncTrip for the whole
                            // batch; exceptions thrown by syncTrip are also caught and printed.
                            List<Trip> trips = new ArrayList<>();
                            for (int i = 0; i < length; i++) {
                                JSONObject jsonObject = tripArray.optJSONObject(i);
                                Trip trip = new Trip();
                                trip.decoding(jsonObject);
                                trips.add(trip);
                            }
                            if (!trips.isEmpty()) {
                                TripService.getInstance().syncTrip(trips);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onFinish() {
                // This is the only place the service stops itself after a sync request has been
                // made, and it always posts the event first.
                TripEvent tripEvent = new TripEvent();
                tripEvent.isSync = true;
                EventBus.getDefault().post(tripEvent);

                stopSelf();
            }
        });
    }
}

/*
 * Process-wide settings store reached through getInstance(), which creates one instance lazily;
 * the constructor restores the data-update timestamps from SharedPreferences. The saved location
 * and logged-in member are read from SharedPreferences on first access and then kept in fields,
 * and their setters write both the field and storage. Four timestamps decide whether home and
 * initial data must be refreshed: callers set them with indexTime, initialTime and their old
 * counterparts, isUpdateIndexData and isUpdateInitialData compare them, and cacheSetting persists
 * them. A trip copy held in memory lets screens check whether a resource is already chosen.
 */
package com.lannoro.macauwalk.model;

import android.content.Context;
import android.text.TextUtils;

import com.lannoro.lib.util.AppUtils;
import com.lannoro.macauwalk.activity.lib.SharedPreferencesManager;
import com.lannoro.macauwalk.application.CustomApplication;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用配置
 */
public class AppSetting {

    private final static String MEMBER_INFO = "com.lannoro.macauwalk.member_info";
    private final static String MY_LOCATION = "com.lannoro.macauwalk.mylocation";

    /**
     * Application context taken from CustomApplication on first construction. Every storage call
     * uses it, so CustomApplication.getInstance() must return an instance by the time getInstance
     * is first called.
     */
    private static Context mContext;
    private static AppSetting mInstance;

    public static AppSetting getInstance() {
        if (mInstance == null) {
            synchronized (AppSetting.class) {
                if (mInstance == null) {
                    mInstance = new AppSetting();
                }
            }
        }
        return mInstance;
    }

    private String deviceId;
    private String appVersion;
    private MyLocation myLocation;
    private Member member;

    private AppSetting() {
        if (mContext == null) {
            mContext = CustomApplication.getInstance().getApplicationContext();
        }
        // Restores any cached timestamps. When nothing is cached, getCacheSettingTime returns an
        // empty object and all four stay 0.
        decoding(getCacheSettingTime());
    }

    public boolean setLocation(MyLocation location) {
        // The in-memory location changes only when the write to storage succeeds; a null location
        // returns false and stores nothing.
        if (location != null && SharedPreferencesManager.putValue(mContext, MY_LOCATION, location.encoding())) {
            myLocation = location;
            return true;
        }
        return false;
    }

    /**
     * A stored location that fails validPoint() yields null and is not kept in myLocation, so
     * the next call reads and checks it again.
     */
    public MyLocation getLocation() {
        if (myLocation != null) {
            return myLocation;
        }
        String value = (String) SharedPreferencesManager.getValue(mContext, MY_LOCATION, "");
        if (!TextUtils.isEmpty(value)) {
            MyLocation location = new MyLocation();
            location.decoding(value);
            if(location.validPoint()) {
                myLocation = location;
                return myLocation;
            }
        }
        return null;
    }

    /**
     * A null member clears the stored string and returns false; otherwise the result is whether
     * the write succeeded.
     */
    public boolean saveMember(Member member) {
        if (member == null) {
            SharedPreferencesManager.putValue(mContext, MEMBER_INFO, "");
        } else {
            return SharedPreferencesManager.putValue(mContext, MEMBER_INFO, member.encoding());
        }
        return false;
    }

    /**
     * On the first read the stored JSON is decoded into the field. Null is returned when nothing
     * is stored or the decoded uid is empty.
     */
    public Member getMember() {
        if (member != null) {
            return member;
        }
        String value = (String) SharedPreferencesManager.getValue(mContext, MEMBER_INFO, "");
        if (!TextUtils.isEmpty(value)) {
            member = new Member();
            member.decoding(value);
            if (!TextUtils.isEmpty(member.uid)) {
                return member;
            }
        }
        return null;
    }

    public void setMember(Member member) {
        this.member = member;
        if (this.member != null) {
            saveMember(this.member);
            // Push registration follows the system notification preference, which defaults to true
            // when it was never set.
            if (getSystemNotification()) {
                CustomApplication.getInstance().registerPushAccount(member.uid);
            }
        }
    }

    public boolean isLogined() {
        return hasUid();
    }

    /**
     * Clears both the field and storage, so afterwards getMember and hasUid report no member, even
     * across restarts.
     */
    public void logout() {
        member = null;
        saveMember(null);
    }

    /**
     * Reads the member through getMember(), so a member saved before a restart counts.
     */
    public boolean hasUid() {
        Member member = getMember();
        return member != null && !TextUtils.isEmpty(member.uid);
    }

    private long indexDataOperationTime; // 是否需要更新 首页数据
    private long olderIndexDataOperationTime; // 是否需要更新 首页数据
    private long initialDataOperationTime; // 是否需要更新 首页初始数据
    private long olderInitialDataOperationTime; // 是否需要更新 首页初始数据

    /**
     * These timestamps are compared in isUpdateIndexData and isUpdateInitialData, and they are
     * kept across restarts only after cacheSetting is called.
     */
    public AppSetting indexTime(long time) {
        indexDataOperationTime = time;
        return this;
    }

    public AppSetting initialTime(long time) {
        initialDataOperationTime = time;
        return this;
    }

    public AppSetting oldIndexTime(long time) {
        olderIndexDataOperationTime = time;
        return this;
    }

    public AppSetting oldInitialTime(long time) {
        olderInitialDataOperationTime = time;
        return this;
    }

    public JSONObject getCacheSettingTime() {

        Object cache = SharedPreferencesManager.getValue(mContext, "com.lannoro.macauwalk.extra.appSetting", null);

        if (cache != null) {
            return (JSONObject) cache;
        }

        return new JSONObject();
    }

    public AppSetting decoding(JSONObject jsonObject) {

        if (jsonObject != null) {

            long olderInitialDataOperationTime = jsonObject.optLong("olderInitialDataOperationTime", 0);
            long olderIndexDataOperationTime = jsonObject.optLong("olderIndexDataOperationTime", 0);
            long indexDataOperationTime = jsonObject.optLong("indexDataOperationTime", 0);
            long initialDataOperationTime = jsonObject.optLong("initialDataOperationTime", 0);


            // Only positive stored values overwrite the fields, so a 0 or missing key keeps
            // whatever was set before.
            if (olderInitialDataOperationTime > 0)
                this.olderInitialDataOperationTime = olderInitialDataOperationTime;
            if (olderIndexDataOperationTime > 0)
                this.olderIndexDataOperationTime = olderIndexDataOperationTime;

            if (indexDataOperationTime > 0)
                this.indexDataOperationTime = indexDataOperationTime;
            if (initialDataOperationTime > 0)
                this.initialDataOperationTime = initialDataOperationTime;
        }

        return this;
    }

    public JSONObject createJson() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("indexDataOperationTime", indexDataOperationTime);// 不能为空
            jsonObject.put("initialDataOperationTime", initialDataOperationTime);// 不能为空

            jsonObject.put("olderIndexDataOperationTime", olderIndexDataOperationTime);// 不能为空
            jsonObject.put("olderInitialDataOperationTime", olderInitialDataOperationTime);// 不能为空

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * True when no old index time was ever recorded or the new one is later. Example: old 100 and
     * new 150 give true, while old 100 and new 100 give false.
     */
    public boolean isUpdateIndexData() {
        return olderIndexDataOperationTime == 0 || indexDataOperationTime > olderIndexDataOperationTime;
    }

    public boolean isUpdateInitialData() {
        return olderInitialDataOperationTime == 0 || initialDataOperationTime > olderInitialDataOperationTime;
    }

    public void cacheSetting() {
        SharedPreferencesManager.putValue(mContext, "com.lannoro.macauwalk.extra.appSetting", createJson());
    }

    /**
     * Device id and version are fetched once through AppUtils and reused for the life of the
     * instance.
     */
    public String getDeviceId() {
        if (deviceId == null) {
            deviceId = AppUtils.getDeviceID(mContext);
        }
        return deviceId;
    }

    public String getAppVersion() {
        if (appVersion == null) {
            appVersion = AppUtils.getVersion(mContext);
        }
        return appVersion;
    }

    public boolean getSystemNotification() {
        return (boolean) SharedPreferencesManager.getValue(mContext, "com.lannoro.macauwalk.system_notification", true);
    }

    private Trip cacheTrip;

    public void resetTrip() {
        this.cacheTrip = null;
    }

    /**
     * Copies the listed fields into a new Trip, so later edits to those fields on the passed trip
     * do not change the cache. It then sets up the copy's containers with initContainer before
     * adding each resource. trip must not be null, and a null or empty resourceList leaves the
     * containers empty.
     */
    public void cacheTrip(Trip trip, ArrayList<TripItem> resourceList) {

        Trip tempTrip = new Trip();
        tempTrip.id = trip.id;
        tempTrip.syncId = trip.syncId;
        tempTrip.uid = trip.uid;
        tempTrip.status = trip.status;
        tempTrip.title = trip.title;
        tempTrip.updateTime = trip.updateTime;
        tempTrip.startTime = trip.startTime;
        tempTrip.days = trip.days;
        tempTrip.logo = trip.logo;
        tempTrip.restLevel = trip.restLevel;
        tempTrip.persons = trip.persons;
        tempTrip.rooms = trip.rooms;
        tempTrip.compact = trip.compact;
        tempTrip.playTime = trip.playTime;
        tempTrip.hotelType = trip.hotelType;
        tempTrip.theme = trip.theme;
        tempTrip.remark = trip.remark;

        this.cacheTrip = tempTrip;

        cacheTrip.initContainer();

        if(resourceList != null && !resourceList.isEmpty()){
            for (TripItem item : resourceList) {
                cacheTrip.addResource(item);
            }
        }
    }

    public Trip getTrip() {
        return this.cacheTrip;
    }

    /**
     * False whenever no trip is cached, e.g. after resetTrip().
     */
    public boolean isSelectedResource(Resource resource){
        return cacheTrip!=null&&cacheTrip.isSelectedResource(resource);
    }
}

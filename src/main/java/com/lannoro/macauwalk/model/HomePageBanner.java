/*
 * Decodes home-page banner entries from JSON. Banners whose targetType is APP_PAGE also carry a
 * TargetSource giving the Android package, class name and activity flag of the screen to open. The
 * thumbnail is derived lazily from the image and cached. The static decoder applies the instance
 * decoder to each array element.
 */
package com.lannoro.macauwalk.model;

import android.text.TextUtils;

import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.util.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageBanner {

    public String image;
    public String name;
    public String targetType;
    public String thumbnail;
    public String description;
    public String targetLocation;
    public long operationTime;
    public TargetSource targetSource;

    /**
     * The first time thumbnail is empty, it is derived from image and stored; later calls return
     * the stored value.
     */
    public String getThumbnail() {
        if(TextUtils.isEmpty(thumbnail)){
            thumbnail = GlobalConsts.getThumbnail(image);
        }
        return thumbnail;
    }

    public void decoding(JSONObject jsonObject){
        image = JSONUtils.getString(jsonObject, "image");
        name = JSONUtils.getString(jsonObject, "name");
        targetType = JSONUtils.getString(jsonObject, "targetType");
        description = JSONUtils.getString(jsonObject, "description");
        targetLocation = JSONUtils.getString(jsonObject, "targetLocation");
        // A missing operationTime defaults to 0.
        operationTime = jsonObject.optLong("operationTime", 0);
        // Only APP_PAGE banners get a TargetSource; for any other type targetSource stays null, so
        // callers must check it before use.
        if(!TextUtils.isEmpty(targetType) && targetType.equals("APP_PAGE")){
            try {
                // targetSource is read as a string holding JSON and parsed here. If that text is
                // not a valid JSON object, the JSONException is printed, targetSource stays null,
                // and the rest of the banner is kept.
                targetSource = new TargetSource(
                        new JSONObject(JSONUtils.getString(jsonObject, "targetSource")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    static public  ArrayList<HomePageBanner> decoding(JSONArray jsonArray) {
        if(jsonArray == null){
            return new ArrayList<>();
        }
        ArrayList<HomePageBanner> bannerArrayList = new ArrayList<>();
        // A failing element is printed and skipped; later banners are still read.
        for (int i = 0; i < jsonArray.length(); i++){
            try {
                HomePageBanner homepageBanner =  new HomePageBanner();
                homepageBanner.decoding(jsonArray.getJSONObject(i));
                bannerArrayList.add(homepageBanner);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bannerArrayList;
    }

    /**
     * Launch target read from the "android" sub-object. Its fields keep their empty or zero
     * defaults when that sub-object or the whole input is null.
     */
    static public class TargetSource{
        String className = "";
        String packageName = "";
        int activityFlag = 0;

        public TargetSource(JSONObject jsonObject) {
            decoding(jsonObject);
        }

        public String getClassName() {
            return className;
        }

        public int getActivityFlag() {
            return activityFlag;
        }

        public void setActivityFlag(int activityFlag) {
            this.activityFlag = activityFlag;
        }

        public String getPackageName() {
            return packageName;
        }

        public void decoding(JSONObject jsonObject){
            if(jsonObject != null){
                JSONObject androidJsonObject= jsonObject.optJSONObject("android");
                if(androidJsonObject != null){
                    className = androidJsonObject.optString("className");
                    packageName = androidJsonObject.optString("packageName");
                    activityFlag = androidJsonObject.optInt("activityFlag");
                }
            }
        }
    }
}

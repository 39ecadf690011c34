/*
 * Holds one referral entry with its text, target, like and review counts and share link. It is
 * decoded from JSON one object or one array at a time. The thumbnail is derived from logo on
 * demand rather than read from the response.
 */
package com.lannoro.macauwalk.model;

import android.text.TextUtils;

import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Referral implements Serializable {
    public long id;
    public String title;
    public String summary;
    public String logo;
    public String targetType;
    public String targetLocation;
    public String alias;
    public String content;
    public boolean liked;
    public long likeCount;
    public long reviewCount;
    public String shareUrl;

    /**
     * Stays empty until getThumbnail first runs, because decoding never sets it.
     */
    private String thumbnail = "";

    /**
     * On the first call the thumbnail is computed from logo with GlobalConsts.getThumbnail and
     * cached, so decoding must set logo first. A later change to logo is not reflected once a
     * non-empty value is cached.
     */
    public String getThumbnail() {
        if (TextUtils.isEmpty(thumbnail)) {
            thumbnail = GlobalConsts.getThumbnail(logo);
        }

        return thumbnail;
    }

    public void decoding(JSONObject response) {
        this.id = response.optLong("id");
        this.title = JSONUtils.getString(response, "title");
        this.alias = JSONUtils.getString(response, "alias");
        this.summary = JSONUtils.getString(response, "summary");
        this.logo = JSONUtils.getString(response, "logo");
        this.targetType = JSONUtils.getString(response, "targetType");
        this.targetLocation = JSONUtils.getString(response, "targetLocation");
        this.content = JSONUtils.getString(response, "content");
        this.liked = response.optBoolean("liked", false);
        // The count is read from the key "like", not "likeCount", and a missing key gives 0.
        this.likeCount = response.optLong("like");
        this.reviewCount = response.optLong("reviewCount");
        this.shareUrl = JSONUtils.getString(response, "shareUrl");
    }

    public static ArrayList<Referral> decoding(JSONArray arrays) {
        if (arrays == null) {
            return new ArrayList<>();
        }

        ArrayList<Referral> entityArrayList = new ArrayList<>();
        // Any exception, such as an element that is not a JSONObject, ends the whole loop. The
        // list keeps only the entries decoded before it.
        try {
            for (int i = 0, len = arrays.length(); i < len; i++) {
                JSONObject response = (JSONObject) arrays.get(i);
                Referral mEntity = new Referral();
                mEntity.decoding(response);
                entityArrayList.add(mEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entityArrayList;
    }
}

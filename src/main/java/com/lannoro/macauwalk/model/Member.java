/*
 * Holds a user's profile as decoded from a JSON response, and derives a display account from the
 * mobile number, the email or the nickname, tried in that order. getSignature supplies a random
 * UUID and caches it only when asked not to rebuild. encoding writes most of the fields back to a
 * JSON string, and decoding(String) parses such a string back in.
 */
package com.lannoro.macauwalk.model;

import android.text.TextUtils;

import com.lannoro.macauwalk.util.JSONUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Member {

    public String uid;

    public String nickname;

    /**
     * Random UUID string set by getSignature; it is empty until first requested.
     */
    private String signature;

    public String gender;

    public String avatar;

    public String email;

    public boolean emailVerified;

    public String mobile;

    public boolean mobileVerified;

    public boolean hasPassword = true;

    public String accountType;

    public boolean loadedProfile;

    /**
     * Set only by decoding; before that it is "" and getIdentify falls back to it when nickname is
     * empty.
     */
    private String account = "";

    public Member() {

    }

    public Member(String uid, String mobile, String avatar) {
        this.uid = uid;
        this.mobile = mobile;
        this.avatar = avatar;
    }

    public Member(String uid, String mobile, String avatar, String nickname) {
        this.uid = uid;
        this.mobile = mobile;
        this.avatar = avatar;
        this.nickname = nickname;
    }

    public boolean isFemale() {
        return "F".equals(gender);
    }

    /**
     * Passes true, so every call to this overload returns a new UUID.
     */
    public String getSignature() {
        return getSignature(true);
    }

    /**
     * With rebuild false, the cached value is reused unless it is empty, so repeated calls return
     * the same UUID.
     */
    public String getSignature(boolean rebuild) {
        if (TextUtils.isEmpty(signature) || rebuild) {
            signature = UUID.randomUUID().toString();
        }
        return signature;
    }

    /**
     * Both fields of this object must be non-null before the call, because equals is called on
     * them.
     */
    public boolean isChanged(String nickname, String gender) {
        return !this.nickname.equals(nickname)
                || !this.gender.equals(gender);
    }

    public String getIdentify() {
        return TextUtils.isEmpty(nickname) ? account : nickname;
    }

    public String getAccount() {
        return account;
    }

    public String getAvatar() {
        return avatar == null ? ""
                : avatar;
    }

    public void decoding(JSONObject response) {
        uid = JSONUtils.getString(response, "uid");
        nickname = JSONUtils.getString(response, "nickname");
        accountType = JSONUtils.getString(response, "registerMethod");
        gender = JSONUtils.getString(response, "gender");
        avatar = JSONUtils.getString(response, "avatar");
        email = JSONUtils.getString(response, "email");
        emailVerified = response.optBoolean("emailVerified", false);
        mobile = JSONUtils.getString(response, "mobile");
        mobileVerified = response.optBoolean("mobileVerified", false);
        // When the key is absent the flag defaults to true, which matches the field's initial
        // value.
        hasPassword = response.optBoolean("hasPassword", true);
        // Picks the account by priority, for example mobile "" and email "a@b" gives "a@b"; if
        // both are empty the nickname is used.
        if (!TextUtils.isEmpty(mobile)) {
            account = mobile;
        } else if (!TextUtils.isEmpty(email)) {
            account = email;
        } else {
            account = nickname;
        }
    }

    /**
     * A parse failure is logged and leaves every field unchanged.
     */
    public void decoding(String content) {
        try {
            decoding(new JSONObject(content));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes accountType under "registerMethod", as decoding reads it. hasPassword is not
     * written, so decoding this output does not restore it.
     */
    public String encoding() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("nickname", nickname);
            jsonObject.put("gender", gender);
            jsonObject.put("avatar", avatar);
            jsonObject.put("email", email);
            jsonObject.put("emailVerified", emailVerified);
            jsonObject.put("mobile", mobile);
            jsonObject.put("mobileVerified", mobileVerified);
            jsonObject.put("registerMethod", accountType);
        } catch (JSONException e) {
            e.printStackTrace();
            // Falls back to an empty JSON object string when a put fails.
            return "{}";
        }
        return jsonObject.toString();
    }

}

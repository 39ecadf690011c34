/*
 * Base for review records: decoding fills the review fields shared by all reviews from one JSON
 * object, so a subclass can call it and then read its own keys.
 */
package com.lannoro.macauwalk.model;

import com.lannoro.macauwalk.util.JSONUtils;
import com.lannoro.macauwalk.util.TimeUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractReview implements Serializable {

    public long id;//评论 id
    public String uid;
    public String userName;//用户昵称
    public String userImage;//用户头像
    public String content;//评论内容
    public Date reviewTime;// 评论时间

    public void decoding(JSONObject jsonObject) throws JSONException {
        // A missing or non-numeric id decodes as 0, and reviewTime is read as a number and handed
        // to TimeUtils.parseTime.
        this.id = jsonObject.optLong("id", 0);
        this.uid = JSONUtils.getString(jsonObject, "uid");
        this.userName = JSONUtils.getString(jsonObject, "userName");
        this.userImage = JSONUtils.getString(jsonObject, "userImage");
        this.content = JSONUtils.getString(jsonObject, "content");
        this.reviewTime = TimeUtils.parseTime(jsonObject.optLong("reviewTime"));
    }
}

/*
 * Represents one published message, decodes it from and encodes it to JSON, and converts whole
 * JSON arrays to and from lists. sortMessageList orders a list newest first in place. Its
 * comparator reads publishTime, so every message in the list needs that value set.
 */
package com.lannoro.macauwalk.model;

import com.lannoro.macauwalk.util.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageBean {
    public String title;

    public Date publishTime;

    public String content;

    public Long id;

    /**
     * Read state; it defaults to false when the key is missing.
     */
    public boolean readed;


    public MessageBean() {

    }

    public void decoding(JSONObject jsonObject) {
        this.title = jsonObject.optString("title");
        // A missing key gives 0, which is passed to TimeUtils.parseTime.
        this.publishTime = TimeUtils.parseTime(jsonObject.optLong("publishTime"));
        this.content = jsonObject.optString("content");
        // A missing id becomes 0, not null.
        this.id = jsonObject.optLong("id");
        this.readed = jsonObject.optBoolean("readed", false);
    }

    public JSONObject encoding() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", title);
            // publishTime must be non-null here, because getTime is called on it directly.
            jsonObject.put("publishTime", publishTime.getTime());
            jsonObject.put("content", content);
            jsonObject.put("id", id);
            jsonObject.put("readed", readed);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static List<MessageBean> parseJsonArray(JSONArray jsonArray) {
        List<MessageBean> messageList = new ArrayList<>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            // Entries that are not JSON objects give null and are skipped, so the result can be
            // shorter than the array.
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject != null) {
                MessageBean messageBean = new MessageBean();
                messageBean.decoding(jsonObject);
                messageList.add(messageBean);
            }
        }
        return messageList;
    }

    public static JSONArray encodingJsonArray(List<MessageBean> messageList) {
        JSONArray jsonArray = new JSONArray();
        // A null list gives a null array, not an empty one.
        if (messageList == null) {
            return null;
        }
        for (MessageBean messageBeen : messageList) {
            jsonArray.put(messageBeen.encoding());
        }
        return jsonArray;
    }

    /**
     * Sorts the given list in place and returns the same list. A null list or one with fewer than
     * two elements is returned unchanged.
     */
    public static List<MessageBean> sortMessageList(List<MessageBean> messageList) {
        if (null != messageList && messageList.size() > 1) {
            Collections.sort(messageList, new Comparator<MessageBean>() {

                @Override
                public int compare(MessageBean o1, MessageBean o2) {
                    // Reverses the natural date order: for times 10 and 20, 10 compares as less,
                    // so the result is 1 and 20 goes first.
                    return o1.publishTime.compareTo(o2.publishTime) < 0 ? 1 : o1.publishTime.compareTo(o2.publishTime) > 0 ? -1 : 0;
                }
            });
        }
        return messageList;
    }
}

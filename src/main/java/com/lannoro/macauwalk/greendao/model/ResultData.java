/*
 * Entity that holds one block of server data as JSON text, keyed by a type string. saveResultData
 * looks for four named arrays in a response. For each array present, it fetches the stored record
 * of that type through ResultDataService or creates a new one, refills it with decoding(type,
 * array) and stores it, so a refresh reuses the record found by type. It then stamps the current
 * time into AppSetting and caches that setting.
 */
package com.lannoro.macauwalk.greendao.model;

import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.service.ResultDataService;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultData {
    /**
     * Local primary key. serverId holds the id from a server payload and is 0 when that id is
     * absent (see decoding(JSONObject)).
     */
    private Long id;
    private Long serverId;
    private String type;
    private String text;
    private java.util.Date updateTime;

    public ResultData(Long id, Long serverId, String text, String type,
                      Date updateTime) {
        this.id = id;
        this.serverId = serverId;
        this.text = text;
        this.type = type;
        this.updateTime = updateTime;
    }

    public ResultData() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getServerId() {
        return this.serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public java.util.Date getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(java.util.Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Keeps the whole object as text and its "id" as serverId, with 0 when the key is missing.
     * type and updateTime are left as they were.
     */
    public void decoding(JSONObject response) {
        this.serverId = response.optLong("id", 0);
        this.text = response.toString();
    }

    /**
     * Serialises the array into text and sets updateTime to now, so updateTime records when this
     * type was last refreshed locally. serverId is not touched.
     */
    public void decoding(String type, JSONArray array) {
        this.type = type;
        this.text = array.toString();
        this.updateTime = new Date();

    }

    public static void saveResultData(JSONObject response) {
        // A null response returns before anything is stored and before the time stamp is written.
        if (response == null) return;
        // optJSONArray returns null when the key is missing or is not an array. That block is then
        // skipped and its stored record is left unchanged.
        JSONArray districts = response.optJSONArray("districts");
        if (districts != null) {
            ResultData item = ResultDataService.getInstance().getResultDataByType("districts");
            if (item == null) {
                item = new ResultData();
            }
            item.decoding("districts", districts);
            ResultDataService.getInstance().storeResultData(item);
        }
        JSONArray tagGroups = response.optJSONArray("tagGroups");
        if (tagGroups != null) {
            ResultData item = ResultDataService.getInstance().getResultDataByType("tagGroups");
            if (item == null) {
                item = new ResultData();
            }
            item.decoding("tagGroups", tagGroups);
            ResultDataService.getInstance().storeResultData(item);
        }
        JSONArray categories = response.optJSONArray("categories");
        if (categories != null) {
            ResultData item = ResultDataService.getInstance().getResultDataByType("categories");
            if (item == null) {
                item = new ResultData();
            }
            item.decoding("categories", categories);
            ResultDataService.getInstance().storeResultData(item);
        }
        JSONArray entrySites = response.optJSONArray("entrySites");
        if (entrySites != null) {
            ResultData item = ResultDataService.getInstance().getResultDataByType("entrySites");
            if (item == null) {
                item = new ResultData();
            }
            item.decoding("entrySites", entrySites);
            ResultDataService.getInstance().storeResultData(item);
        }
        // Runs for every non-null response, even when none of the four arrays was present. The
        // value is milliseconds since the epoch.
        AppSetting.getInstance().oldInitialTime(new Date().getTime()).cacheSetting();
    }
}

/*
 * Plain entity for one TRIP_DATA row, read and written by TripDataDao through its getters and
 * setters; serverId and isDeleted are primitives, so a fresh instance holds 0 and false.
 */
package com.lannoro.macauwalk.greendao.model;

import java.util.Date;

/**
 * One locally stored trip; text holds the trip's JSON, serverId its id on the server (0 if not
 * synced yet).
 */
public class TripData {
    /**
     * Null until the row is inserted; after that it holds the SQLite row id.
     */
    private Long id;
    private long serverId;
    private String uid;
    private String title;
    private String text;
    /**
     * Stored in the table as epoch milliseconds; null stays null.
     */
    private Date updateTime;
    /**
     * Kept as 0 or 1 in the IS_DELETED column.
     */
    private boolean isDeleted;

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getServerId() {
        return this.serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Date getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public boolean getIsDeleted() {
        return this.isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}

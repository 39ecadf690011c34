/*
 * Flattens a TripItem or a TripTemplateItem into one serializable map marker with an id,
 * thumbnail, type, title, address, coordinates and day, so both sources can be handled the same
 * way.
 */
package com.lannoro.macauwalk.model;

import java.io.Serializable;

public class LocationPoint implements Serializable {

    public Long id;

    public String thumbnail;

    public String resourceType;
    
    public String title;
    
    public String address;

    public double latitude;

    public double longitude;

    /**
     * The -1 default applies only until a constructor runs; both constructors overwrite it with
     * the source item's day.
     */
    public int day = -1;


    public LocationPoint(TripItem item) {
        this.id = item.resourceId;
        this.thumbnail = item.getThumbnail();
        this.resourceType = item.resourceType;
        this.title = item.resourceName;
        this.address = item.address;
        this.latitude = item.latitude;
        this.longitude = item.longitude;
        this.day = item.day;
    }

    public LocationPoint(TripTemplateItem item) {
        this.id = item.resourceId;
        this.resourceType = item.resourceType;
        this.thumbnail = item.getThumbnail();
        this.title = item.resourceName;
        this.address = item.address;
        this.latitude = item.latitude;
        this.longitude = item.longitude;
        this.day = item.day;
    }
}

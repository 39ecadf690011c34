/*
 * Describes an image given either by a URL or by an int resource, with an optional target type set
 * through a chainable setter.
 */
package com.lannoro.macauwalk.model;

import java.util.Date;

public class ImageItem {

    public String imageUrl = "";
    public int imageRes;
    public Date date;
    public String targetType;
    public ImageItem(String url) {
        imageUrl = url;
    }

    /**
     * Only the resource constructor stamps the creation date; URL items keep date null.
     */
    public ImageItem(int res) {
        imageRes = res;
        date = new Date();
    }

    public ImageItem setTargetType(String targetType) {
        this.targetType = targetType;
        return this;
    }
}

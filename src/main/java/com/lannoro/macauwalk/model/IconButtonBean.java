/*
 * Pairs a button title with an image resource id, both set at construction.
 */
package com.lannoro.macauwalk.model;

public class IconButtonBean {
    public String title;
    public int imageRes;

    public IconButtonBean(String title, int imageRes) {
        this.title = title;
        this.imageRes = imageRes;
    }

}

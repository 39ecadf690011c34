/*
 * Builds an image URL by appending OSS-style processing steps to a base address through chained
 * calls; end() returns the finished text.
 */
package com.lannoro.macauwalk.util;

/**
 * 构建带图片处理参数的 OSS 图片地址
 */
public final class OssUrl {

    public static final String baseImage = "?x-oss-process=image";

    private StringBuffer sb = new StringBuffer();

    public OssUrl(String deafultUrl) {
        sb.append(deafultUrl).append(baseImage);
    }

    public static OssUrl build(String deafultUrl) {
        return new OssUrl(deafultUrl);
    }

    public String end() {
        return sb.toString();
    }

    /**
     * 图片按宽高（单位：像素）缩放。
     */
    public OssUrl appendResize(int h, int w) {
        // Each step adds its own "/" segment, so build("u").appendResize(100, 200).end() gives
        // "u?x-oss-process=image/resize,h_100,w_200", with h before w.
        sb.append("/resize,h_").append(h).append(",w_").append(w);
        return this;
    }

    /**
     * 调整图片对比度。
     */
    public OssUrl appendContrast(int value) {
        sb.append("/contrast,").append(value);
        return this;
    }

    /**
     * 按照指定的r（半径）和s（正规化）对原图做高斯模糊。
     */
    public OssUrl appendBlur(int r, int s) {
        sb.append("/blur,r_").append(r).append(",s_").append(s);
        return this;
    }

}

/*
 * Collects per-request display options that ImageLoader reads directly through package-private
 * fields; setters return this for chaining. A resource id of -1 means unset and is skipped, while
 * the fade-in animation is on by default.
 */
package com.lannoro.lib.imageloader;

import android.support.annotation.DrawableRes;

import com.lannoro.frame.R;

public final class ImageBuilder {

    // 加载中
    int placeHolderResId = -1;

    // 空数据
    int emptyResId = -1;

    // 加载失败
    int errorResId = -1;

    // 动画
    int animationResId = R.anim.image_fade_in;

    // 居中裁剪
    boolean crop;

    // gif
    boolean isGif;

    // 根据id值刷新
    String signature;

    public static ImageBuilder create() {
        return new ImageBuilder();
    }

    public ImageBuilder placeHolder(@DrawableRes int placeHolderResId) {
        this.placeHolderResId = placeHolderResId;
        return this;
    }

    public ImageBuilder emptyRes(@DrawableRes int emptyResId) {
        this.emptyResId = emptyResId;
        return this;
    }

    public ImageBuilder errorRes(@DrawableRes int errorResId) {
        this.errorResId = errorResId;
        return this;
    }

    /**
     * Any id not above zero turns the animation off, since ImageLoader applies it only when
     * positive.
     */
    public ImageBuilder animation(@DrawableRes int animationResId) {
        this.animationResId = animationResId;
        return this;
    }

    public ImageBuilder crop(boolean crop) {
        this.crop = crop;
        return this;
    }

    public ImageBuilder gif(boolean gif) {
        this.isGif = gif;
        return this;
    }

    /**
     * A non-empty signature becomes part of Glide's cache key, so changing it reloads the same
     * URL.
     */
    public ImageBuilder signature(String signature) {
        this.signature = signature;
        return this;
    }
}

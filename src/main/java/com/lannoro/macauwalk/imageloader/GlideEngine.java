/*
 * Image engine that loads each URL with Glide into a SimpleTarget and passes the decoded drawable
 * to the caller's callback once it is ready.
 */
package com.lannoro.macauwalk.imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.coorchice.library.ImageEngine;

/**
 * Loads SuperTextView's URL images with Glide and hands each drawable to the view's callback.
 */
public class GlideEngine implements ImageEngine.Engine {

    private final Context mContext;

    public GlideEngine(Context context) {
        mContext = context;
    }

    @Override
    public void load(String url, final ImageEngine.Callback callback) {
        // Glide.with(mContext) ties the request to that context's lifecycle when it is an
        // activity; the target is given no size, so SimpleTarget's default original size is used.
        Glide.with(mContext).load(url).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                callback.onCompleted(resource);
            }
        });
    }
}

/*
 * Callbacks ImageLoader makes around one load: started first, then failed or complete.
 */
package com.lannoro.lib.imageloader;

import android.widget.ImageView;

public interface ImageLoadingListener {
    void onStarted(String url, ImageView imageView);
    void onFailed(String url, ImageView imageView);
    void onComplete(String url, ImageView imageView);
}

// Small stand-in for SuperTextView's ImageEngine (library not on Maven Central): holds the app's image loader.
package com.coorchice.library;

import android.graphics.drawable.Drawable;

public class ImageEngine {

    private static Engine sEngine;

    public interface Engine {
        void load(String url, Callback callback);
    }

    public interface Callback {
        void onCompleted(Drawable drawable);
    }

    public static void install(Engine engine) {
        sEngine = engine;
    }

    static void load(String url, Callback callback) {
        if (sEngine != null) {
            sEngine.load(url, callback);
        }
    }
}

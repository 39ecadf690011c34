// Part of the small GalleryFinal stand-in: the global settings given to GalleryFinal.init.
package cn.finalteam.galleryfinal;

import android.content.Context;

import java.io.File;

public class CoreConfig {

    Context context;
    PauseOnScrollListener pauseOnScrollListener;
    File takePhotoFolder;
    File editPhotoCacheFolder;

    public static class Builder {
        private final CoreConfig mConfig = new CoreConfig();

        /**
         * The image loader and theme are dropped here, as are the function config and no-animation
         * flag below, whereas GalleryFinal's own builder keeps all of them.
         */
        public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
            mConfig.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setTakePhotoFolder(File folder) {
            mConfig.takePhotoFolder = folder;
            return this;
        }

        public Builder setEditPhotoCacheFolder(File folder) {
            mConfig.editPhotoCacheFolder = folder;
            return this;
        }

        public Builder setFunctionConfig(FunctionConfig functionConfig) {
            return this;
        }

        public Builder setPauseOnScrollListener(PauseOnScrollListener listener) {
            mConfig.pauseOnScrollListener = listener;
            return this;
        }

        public Builder setNoAnimcation(boolean noAnimation) {
            return this;
        }

        public CoreConfig build() {
            return mConfig;
        }
    }
}

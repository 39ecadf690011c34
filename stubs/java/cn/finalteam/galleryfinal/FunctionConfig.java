// Part of the small GalleryFinal stand-in: the picker's feature switches (the system picker used here has its own).
package cn.finalteam.galleryfinal;

public class FunctionConfig {

    boolean enableCamera;
    boolean enableEdit;
    boolean enableCrop;
    boolean enableRotate;
    boolean cropSquare;
    boolean enablePreview;

    public static class Builder {
        private final FunctionConfig mConfig = new FunctionConfig();

        public Builder setEnableCamera(boolean enable) {
            mConfig.enableCamera = enable;
            return this;
        }

        public Builder setEnableEdit(boolean enable) {
            mConfig.enableEdit = enable;
            return this;
        }

        public Builder setEnableCrop(boolean enable) {
            mConfig.enableCrop = enable;
            return this;
        }

        public Builder setEnableRotate(boolean enable) {
            mConfig.enableRotate = enable;
            return this;
        }

        public Builder setCropSquare(boolean square) {
            mConfig.cropSquare = square;
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            mConfig.enablePreview = enable;
            return this;
        }

        public FunctionConfig build() {
            return mConfig;
        }
    }
}

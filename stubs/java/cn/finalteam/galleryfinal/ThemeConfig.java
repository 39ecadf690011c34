// Part of the small GalleryFinal stand-in: the picker's colours (the system picker used here has its own).
package cn.finalteam.galleryfinal;

public class ThemeConfig {

    int titleBarBgColor;
    int checkSelectedColor;
    int fabNormalColor;
    int fabPressedColor;

    public static class Builder {
        private final ThemeConfig mConfig = new ThemeConfig();

        public Builder setTitleBarBgColor(int color) {
            mConfig.titleBarBgColor = color;
            return this;
        }

        public Builder setCheckSelectedColor(int color) {
            mConfig.checkSelectedColor = color;
            return this;
        }

        public Builder setFabNornalColor(int color) {
            mConfig.fabNormalColor = color;
            return this;
        }

        public Builder setFabPressedColor(int color) {
            mConfig.fabPressedColor = color;
            return this;
        }

        public ThemeConfig build() {
            return mConfig;
        }
    }
}

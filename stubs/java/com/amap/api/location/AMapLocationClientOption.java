// Small stand-in for the AMap SDK class AMapLocationClientOption.
package com.amap.api.location;

public class AMapLocationClientOption {
    private long interval = 2000;

    /**
     * The mode is ignored here, unlike the AMap SDK.
     */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}

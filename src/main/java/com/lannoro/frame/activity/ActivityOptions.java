/*
 * Holds switches that BaseActivity and BaseFragment read at setup: EventBus registration, off by
 * default, and ButterKnife binding, on by default. Create with build(); setters return the same
 * object for chaining.
 */
package com.lannoro.frame.activity;

public final class ActivityOptions {

    /**
     * 是否支持Eventbus
     */
    public boolean isSupportEventBus;
    /**
     * 是否支持ButterKnife注入
     */
    public boolean isSupportButterKnife = true;

    private ActivityOptions() {
    }

    public ActivityOptions supportEventBus(boolean status) {
        isSupportEventBus = status;
        return this;
    }

    public ActivityOptions supportButterKnife(boolean status) {
        isSupportButterKnife = status;
        return this;
    }

    public static ActivityOptions build() {
        return new ActivityOptions();
    }
}

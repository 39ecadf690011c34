/*
 * Settings screen with one switch for system notifications: initData shows the stored AppSetting
 * value, and onPause writes the switch state to shared preferences and registers or removes the
 * push account to match.
 */
package com.lannoro.macauwalk.activity;

import butterknife.Bind;

import com.kyleduo.switchbutton.SwitchButton;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.lannoro.macauwalk.activity.lib.SharedPreferencesManager;
import com.lannoro.macauwalk.application.CustomApplication;
import com.lannoro.macauwalk.model.AppSetting;

/**
 * 通知设置
 */
public class NotificationActivity extends CustomActivity {

    @Bind(R.id.switch_btn_system)
    SwitchButton mSystemSwitchBtn;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_notification, true);
        setToolbarTitle(getString(R.string.setting_notification));
    }

    @Override
    protected void onPause() {
        // Runs on every pause, not only after a change, so leaving the screen re-registers or
        // undoes the push account for the current state each time.
        boolean isChecked = mSystemSwitchBtn.isChecked();
        SharedPreferencesManager.putValue(mContext, "com.lannoro.macauwalk.system_notification", isChecked);
        if (isChecked) {
            CustomApplication.getInstance().registerPushAccount();
        } else {
            CustomApplication.getInstance().undoPushAccount();
        }
        super.onPause();
    }

    @Override
    protected void initData() {
        boolean isChecked = AppSetting.getInstance().getSystemNotification();
        // setCheckedImmediately shows the stored state without the toggle animation.
        mSystemSwitchBtn.setCheckedImmediately(isChecked);
    }
}

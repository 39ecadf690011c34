/*
 * Launch screen that gets the app's startup data before moving to MainActivity. When cached
 * ResultData rows already exist, it waits one second and moves on. Otherwise it fetches the data
 * from the server, stores it and moves on at once, offering retry or leave if the fetch fails. The
 * one-second timer and any pending request are cancelled in onDestroy, so neither can navigate
 * after the screen is gone.
 */
package com.lannoro.macauwalk.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.SimpleCallback;
import com.lannoro.macauwalk.greendao.GreenDaoManager;
import com.lannoro.macauwalk.greendao.model.ResultData;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class AppStartActivity extends Activity {

    static final String LOG_TAG = "AppStartActivity";
    // 跳过时间
    private static final int SKIP_TIME = 1000;

    private ProgressBar progressBar;
    private CountDownTimer skipTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launch only brought an existing task to the front, this splash closes at once
        // instead of starting the sequence again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_appstart);

        progressBar = (ProgressBar) findViewById(R.id.loading);
        //有数据，跳转到主界面
        if (GreenDaoManager.getInstance().getSession().getResultDataDao().queryBuilder().count() > 0) {
            startSkipTime();
        } else {
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        cancelSkipTimer();
        OkHttpUtils.getInstance().cancelTag(LOG_TAG);
        super.onDestroy();
    }

    /**
     * 取得初始化数据
     */
    private void loadData() {
        // 显示进度条
        progressBar.setVisibility(View.VISIBLE);
        CustomHttpClient.initData(LOG_TAG, new SimpleCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // cache data
                ResultData.saveResultData(response);
                AppStartActivity.this.toMainActivity();
            }

            @Override
            public void onFail(String errorCode) {
                AppStartActivity.this.showAlert();
            }

            @Override
            public void onFinish() {
                // 隐藏进度条
                AppStartActivity.this.progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 跳转到MainActivity
     */
    private void toMainActivity() {
        // 不用延时，立即跳转
        IntentBuilder.startActivity(AppStartActivity.this, MainActivity.class);
        // finish() removes the splash, so Back from MainActivity does not return to it.
        finish();
    }

    /**
     * 显示对话框
     */
    private void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialogStyle);
        builder.setTitle(R.string.message);
        // Non-cancelable, so the user must pick retry, which reruns loadData and shows the
        // progress bar again, or leave, which closes the screen.
        builder.setCancelable(false);
        builder.setMessage(R.string.message_network_error);
        builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                loadData();
            }
        });
        builder.setNegativeButton(R.string.leave, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }

    private synchronized void startSkipTime() {
        // The interval equals the duration, so the timer gives no useful ticks and only onFinish
        // matters, 1000 ms after start.
        skipTimer = new CountDownTimer(SKIP_TIME, SKIP_TIME) {
            @Override
            public void onTick(long millisUntilFinished) {
                // nothing
            }

            @Override
            public void onFinish() {
                toMainActivity();
            }
        };
        skipTimer.start();
    }

    private void cancelSkipTimer() {
        // Nulling after cancel makes a repeat call a no-op; the timer only exists on the
        // cached-data path.
        if (skipTimer != null) {
            skipTimer.cancel();
            skipTimer = null;
        }
    }
}

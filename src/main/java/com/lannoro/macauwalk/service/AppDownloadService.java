/*
 * Downloads an app update in a started service, shows progress in a notification, checks the file
 * and opens the system installer. startService passes the URL and a file name. onStart starts one
 * download per service instance. download picks a storage folder and either reuses a valid file
 * already there or starts AppUpgradeThread. The thread streams the response into apkFile while
 * updating the notification, then posts success or failure to mHandler. mHandler runs on the main
 * thread, finishes the notification, installs or deletes the file, and stops the service. apkFile,
 * the notification builder and the notification manager are shared between the worker thread and
 * the handler.
 */
package com.lannoro.macauwalk.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.lib.util.SDCardUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.util.DialogUtils;
import com.lannoro.macauwalk.util.FileProviderUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.ResponseBody;

public class AppDownloadService extends Service {

    static final String TAG = "AppDownloadService";

    /**
     * One id is used for the start, progress and finished notifications, so each notify replaces
     * the previous one.
     */
    public static final int notificationId = 101;

    private NotificationManager mNotificationManager = null;
    private NotificationCompat.Builder mNotificationBuilder = null;
    private final static int DOWNLOAD_SUCCESS = 0;
    private final static int DOWNLOAD_FAIL = -1;
    private static final String DOWNLOAD_DIR = "/Download";

    /**
     * Set in download before the worker starts. It is written by the worker thread and read
     * afterwards by the handler.
     */
    private File apkFile;
    /**
     * Never cleared. The service stops itself after every outcome, so a later start gets a fresh
     * instance.
     */
    private boolean downloading = false;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_FAIL:
                    DialogUtils.showToast(R.string.app_upgrade_download_fail);
                    // Removes a partial file left by a failed download.
                    if (apkFile != null && apkFile.exists()) {
                        apkFile.delete();
                    }
                    break;
                case DOWNLOAD_SUCCESS: {
                    //更新参数,注意flags要使用FLAG_UPDATE_CURRENT
                    mNotificationBuilder.setContentTitle(
                            getApplicationContext().getString(R.string.app_upgrade_download_finish));
                    mNotificationBuilder.setProgress(100, 100, false);
                    mNotificationBuilder.setAutoCancel(true);
                    mNotificationBuilder.setOngoing(false);
                    mNotificationBuilder.setDefaults(Notification.DEFAULT_ALL);
                    // The file is checked again here. If the check fails, the notification shows
                    // the finished title without a tap action and no install starts.
                    boolean apkValid = apkFile.exists() && apkFile.isFile()
                            && checkApkFile(apkFile.getPath());
                    if (apkValid) {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(
                                FileProviderUtils.getUriForFile(getBaseContext(), apkFile),
                                "application/vnd.android.package-archive");
                        // FLAG_UPDATE_CURRENT makes an existing PendingIntent with request code 0
                        // take this intent's data.
                        PendingIntent contentIntent = PendingIntent.getActivity(
                                AppDownloadService.this,
                                0,
                                intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        //点击通知时安装
                        mNotificationBuilder.setContentIntent(contentIntent);
                    }
                    // run cancels the progress notification before posting success, so this posts
                    // the finished notification fresh.
                    mNotificationManager.notify(notificationId, mNotificationBuilder.build());
                    if (apkValid) {
                        install(apkFile);
                    }
                    break;
                }
                default:
                    break;
            }
            // Runs for every message, including unknown ones, so each download ends the service.
            stopSelf();
        }
    };
    private String channelId = "com.lannoro.macauwalk.download";
    private String defaultName = "\u6fb3\u95e8\u884c\u4e0b\u8f7d\u66f4\u65b0\u901a\u77e5";


    public static void startService(Context context, String versionName, String apkUrl) {
        Intent intent = new Intent(context, AppDownloadService.class);
        intent.putExtra("downloadUrl",apkUrl);
        // Turns the version into a file name, for example "2.1" into "2.1.apk".
        intent.putExtra("versionName",versionName+".apk");
        context.startService(intent);
    }

    public static void stopService(Context context){
        Intent intent = new Intent(context, AppDownloadService.class);
        context.stopService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if(mHandler != null) {
            mHandler.removeCallbacks(null);
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        String url = intent.getStringExtra("downloadUrl");
        String mVersionName = intent.getStringExtra("versionName");
        // Without both extras there is nothing to download, so the service ends at once.
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(mVersionName)) {
            stopSelf();
            return;
        }
        // Extra starts while a download runs are ignored, and their URL is dropped.
        if(!downloading) {
            downloading = true;
            download(url, mVersionName);
        }
    }

    private void download(String downloadUrl, String versionName) {
        File downLoadFile = null;
        // Primary external storage is preferred, then the first extra SD card path. With neither,
        // the service stops without showing any notification.
        if(SDCardUtils.isSDCardEnable()) {
            downLoadFile = new File(Environment.getExternalStorageDirectory().getPath() + DOWNLOAD_DIR);
        } else {
            String[] sdCards = SDCardUtils.getExtSDCardPaths();
            if(sdCards != null && sdCards.length > 0) {
                String path = sdCards[0];
                downLoadFile = new File(path + DOWNLOAD_DIR);
            }
        }

        if(downLoadFile == null) {
            stopSelf();
            return;
        }
        downLoadFile.mkdirs();
        apkFile = new File(downLoadFile.getPath() + File.separator + versionName);
        // A complete, correctly signed file from an earlier run is installed straight away with no
        // network use.
        if(apkFile.exists() && apkFile.isFile() && checkApkFile(apkFile.getPath())) {
            install(apkFile);
            stopSelf();
            return;
        }
        initNotification();
        new AppUpgradeThread(downloadUrl).start();
    }

    private void initNotification() {
        mNotificationBuilder = new NotificationCompat.Builder(this, channelId);
        mNotificationBuilder.setSmallIcon(R.drawable.share_logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.share_logo))
                .setAutoCancel(false)
                .setOngoing(true)
                .setShowWhen(false);

        mNotificationBuilder.setContentTitle(
                getApplicationContext().getString(R.string.app_upgrade_download_start));
        mNotificationBuilder.setProgress(100, 0, false);
        mNotificationBuilder.setOngoing(true);
        mNotificationBuilder.setShowWhen(false);
        mNotificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
        // Channels exist only from API 26, and notifications posted there need one to be shown.
        if (Build.VERSION.SDK_INT >= 26) {
            mNotificationManager.createNotificationChannel(buildChannel(channelId, defaultName));
        }
        mNotificationManager.notify(notificationId, mNotificationBuilder.build());
    }

    @RequiresApi(api = 26)
    public NotificationChannel buildChannel( String channelId, String channelName) {
        // High importance makes the notification prominent, while the settings below keep it
        // silent and without vibration.
        NotificationChannel channel= new NotificationChannel(channelId, channelName,
                NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(false); //关闭指示灯
        channel.setShowBadge(true); //显示桌面图标角标
        channel.enableVibration(false);//关闭震动
        channel.enableLights(false);
        channel.setSound(null, null);
        return channel;
    }

    /**
     * 下载完成后检查安装包,已经下载过的,如果中断过,需要检查一次
     */
    private boolean checkApkFile(String apkFilePath) {
        boolean result = true;
        try {
            PackageManager pm = getPackageManager();
            // Returns null when the file cannot be parsed as a package, for example a truncated
            // download.
            PackageInfo pInfo = pm.getPackageArchiveInfo(apkFilePath,
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
            if(pInfo == null) {
                result = false;
            } else {
                PackageInfo selfInfo = pm.getPackageInfo(getPackageName(),
                        PackageManager.GET_SIGNATURES);
                // Valid only if the archive has this app's package name and the same signing
                // certificates as the installed app.
                result = getPackageName().equals(pInfo.packageName)
                        && hasSameSignatures(pInfo.signatures, selfInfo.signatures);
            }
        } catch (Exception e) {
            // Any failure while reading either package counts as invalid.
            result = false;
        }
        return result;
    }

    private static boolean hasSameSignatures(Signature[] a, Signature[] b) {
        // Missing or empty signature arrays never match.
        if (a == null || b == null || a.length == 0 || b.length == 0) {
            return false;
        }
        // Compared as sets, so order and repeats are ignored: [A, B] matches [B, A].
        return new HashSet<Signature>(Arrays.asList(a))
                .equals(new HashSet<Signature>(Arrays.asList(b)));
    }

    /**
     * 安装新的安装包
     *
     * @param saveFile
     */
    private void install(File saveFile) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FileProviderUtils.setIntentDataAndType(this,
                    intent,
                    "application/vnd.android.package-archive", saveFile, true);
            // A failure here, such as no activity handling the intent, is only printed.
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class AppUpgradeThread extends Thread {
        private String downloadUrl;

        public AppUpgradeThread(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void run() {
            try {
                doDownload();
                // Clearing the ongoing notification first lets the handler post the finished one
                // in its place.
                mNotificationManager.cancel(notificationId);
                Message message = mHandler.obtainMessage();
                message.what = DOWNLOAD_SUCCESS;
                mHandler.sendMessage(message);
            } catch (Exception e) {
                Message message = mHandler.obtainMessage();
                message.what = DOWNLOAD_FAIL;
                mHandler.sendMessage(message);
                // The failure path also removes the progress notification. The handler then shows
                // a toast and deletes the partial file.
                mNotificationManager.cancel(notificationId);
                e.printStackTrace();
            }
        }

        private void doDownload() throws Exception {
            OkHttpUtils.ProgressListener progressListener = new OkHttpUtils.ProgressListener() {
                // Holds the last percentage shown, so the notification is rebuilt only when the
                // whole percent changes, at most about 100 times.
                float mProgress = 0;

                @Override
                public void update(long bytesRead, long contentLength, boolean done) {
                    // Integer math truncates to whole percent, e.g. 1,500 of 10,000 bytes gives
                    // 15; an unknown or zero length shows no percent.
                    if (contentLength <= 0) {
                        return;
                    }
                    float progress = (100 * bytesRead) / contentLength;
                    if(mProgress != progress) {
                        mProgress = progress;
                        int p = (int)mProgress;
                        mNotificationBuilder.setContentTitle(
                                getApplicationContext().getString(R.string.app_upgrade_downloading)
                                        + p + "%");
                        mNotificationBuilder.setProgress(100, p, false);
                        mNotificationManager.notify(notificationId, mNotificationBuilder.build());
                    }
                }

                @Override
                public void progress(ResponseBody responseBody) throws IOException {
                    InputStream is = null;
                    // Copies the body in 64 KiB chunks.
                    byte[] buf = new byte[64 * 1024];
                    int len = 0;
                    FileOutputStream fos = null;
                    try {
                        is = responseBody.byteStream();
                        // Opening the stream truncates any existing file, so leftovers from an
                        // earlier attempt are overwritten.
                        fos = new FileOutputStream(apkFile);
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        fos.flush();
                    } catch (IOException e) {
                        // The error is rethrown so it leaves the listener.
                        throw e;
                    } finally {
                        // Close errors are ignored because the data has already been written and
                        // flushed.
                        try {
                            if (is != null) {
                                is.close();
                            }
                        } catch (IOException e) {
                        }
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                        }
                    }
                }
            };
            // Any exception that reaches this call propagates to run, which reports a failed
            // download.
            OkHttpUtils.download(downloadUrl, progressListener);
        }
    }

}

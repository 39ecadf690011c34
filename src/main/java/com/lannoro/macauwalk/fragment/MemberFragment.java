/*
 * Builds the member tab: a header that shows the signed-in member's avatar, nickname, email and
 * gender icon, or only a login button when no member is stored, and a menu of rows below it. init
 * attaches one shared click listener to every row and draws the header, and each resume
 * re-measures the cache size off the main thread. EventBus handlers for logout, member updates and
 * avatar changes redraw the header. The menu opens other screens, clears the cache after a confirm
 * dialog, fetches the "about" article, or checks for an upgrade. That check compares version
 * codes, may force an upgrade, and downloads only after storage permission is granted, using
 * pendingDownload to carry the request across the permission prompt.
 */
package com.lannoro.macauwalk.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.coorchice.library.SuperTextView;
import com.lannoro.frame.activity.ActivityManager;
import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.lib.imageloader.ImageBuilder;
import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.lib.okhttp.callback.StringCallback;
import com.lannoro.lib.util.AppUtils;
import com.lannoro.lib.util.PermissionUtils;
import com.lannoro.lib.util.SDCardUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.AdviceActivity;
import com.lannoro.macauwalk.activity.MessageListActivity;
import com.lannoro.macauwalk.activity.NotificationActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.JSONObjectCallback;
import com.lannoro.macauwalk.event.AvatarEvent;
import com.lannoro.macauwalk.event.LoginEvent;
import com.lannoro.macauwalk.event.MemberEvent;
import com.lannoro.macauwalk.fragment.lib.CustomFragment;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.model.Member;
import com.lannoro.macauwalk.service.AppDownloadService;
import com.lannoro.macauwalk.util.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的
 */
public class MemberFragment extends CustomFragment {

    @Bind(R.id.headImage)
    ImageView headImage;
    @Bind(R.id.nickname_textview)
    TextView nicknameTextView;
    @Bind(R.id.account_textview)
    SuperTextView accountTextView;
    @Bind(R.id.btn_login)
    View loginBtn;
    @Bind(R.id.linear_layout_member_content)
    View layoutMemberContent;
    @Bind(R.id.clear_cache_textview)
    TextView clearCacheTextView;
    @Bind(R.id.version_textview)
    TextView versionTextView;
    /**
     * Holds {versionName, apkUrl} of the last download the user asked for, so the permission
     * callback can retry it; it is never cleared.
     */
    private String[] pendingDownload;

    public MemberFragment() {
        super(R.layout.fragment_member, ActivityOptions
                .build()
                .supportButterKnife(true)
                .supportEventBus(true));
    }

    @Override
    protected void init() {
        super.init();
        // Row listeners are set first, and updateLoginPanel then sets or clears the listeners on
        // the avatar and account views based on login state.
        intViews();
        updateLoginPanel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-measured on every resume so the label reflects cache written while other screens were
        // open.
        loadCache();
    }

    private void intViews() {
        loginBtn.setOnClickListener(menuClickListener);
        findViewById(R.id.message_layout).setOnClickListener(menuClickListener);
        findViewById(R.id.collection_layout).setOnClickListener(menuClickListener);
        findViewById(R.id.advice_layout).setOnClickListener(menuClickListener);
        findViewById(R.id.notification_layout).setOnClickListener(menuClickListener);
        findViewById(R.id.clear_cache_layout).setOnClickListener(menuClickListener);
        findViewById(R.id.version_layout).setOnClickListener(menuClickListener);
        findViewById(R.id.about_layout).setOnClickListener(menuClickListener);
        // The label reads as the "current version" string followed directly by the app's version
        // text, with nothing between them.
        versionTextView.setText(getString(R.string.setting_current_version) + AppUtils.getVersion(mActivity));
    }

    @Subscribe
    public void onEventMainThread(LoginEvent event) {
        // Only logout events (loginStatus false) redraw here; a login event is left to the
        // MemberEvent or AvatarEvent handlers.
        if (event != null && !event.loginStatus) {
            updateLoginPanel();
        }
    }

    @Subscribe
    public void onEventMainThread(MemberEvent event) {
        if (event != null && event.updated) {
            updateLoginPanel();
        }
    }

    @Subscribe
    public void onEventMainThread(AvatarEvent event) {
        // Reloads just the avatar with the member's signature passed to the image builder; when
        // reload is set, the whole panel is redrawn as well, which loads the avatar again.
        if (AppSetting.getInstance().isLogined()) {
            mImageLoader.loadImage(AppSetting.getInstance().getMember().getAvatar(), headImage
                    , ImageBuilder.create().placeHolder(R.drawable.ic_account).errorRes(R.drawable.ic_account)
                            .signature(AppSetting.getInstance().getMember().getSignature()));
        }
        if (event.reload) {
            updateLoginPanel();
        }
    }

    /**
     * 更新登录状态
     */
    private void updateLoginPanel() {
        // Posting to the UI thread lets event handlers and click callbacks call this from any
        // thread; the branch depends on whether a Member object is stored, not on isLogined.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Member member = AppSetting.getInstance().getMember();
                if (member != null) {
                    loginBtn.setVisibility(View.GONE);
                    // An empty nickname hides the view instead of showing a blank line.
                    if (!TextUtils.isEmpty(member.nickname)) {
                        nicknameTextView.setVisibility(View.VISIBLE);
                        nicknameTextView.setText(member.nickname);
                    } else {
                        nicknameTextView.setVisibility(View.GONE);
                    }
                    accountTextView.setVisibility(View.VISIBLE);
                    accountTextView.setText(TextUtils.isEmpty(member.email) ? "" : member.email);
                    accountTextView.setOnClickListener(profileClick);
                    // A missing gender shows the male icon, as does any value for which isFemale
                    // returns false.
                    if (TextUtils.isEmpty(member.gender)) {
                        accountTextView.setDrawable(R.drawable.ic_gender_m);
                    } else {
                        accountTextView.setDrawable(member.isFemale() ? R.drawable.ic_gender_f : R.drawable.ic_gender_m);
                    }

                    headImage.setVisibility(View.VISIBLE);
                    headImage.setOnClickListener(profileClick);
                    mImageLoader.loadImage(member.getAvatar(), headImage
                            , ImageBuilder.create().placeHolder(R.drawable.ic_account).errorRes(R.drawable.ic_account)
                                    .signature(member.getSignature()));

                } else {
                    // When no member is stored, only the login button is shown, and the avatar and
                    // account listeners are removed so the hidden views ignore taps.
                    loginBtn.setVisibility(View.VISIBLE);
                    nicknameTextView.setVisibility(View.GONE);
                    accountTextView.setVisibility(View.GONE);
                    accountTextView.setText("");
                    accountTextView.setOnClickListener(null);
                    headImage.setVisibility(View.GONE);
                    headImage.setOnClickListener(null);
                }
            }
        });
    }

    private void toClear() {
        // Only the positive button clears the cache; the negative button has no listener, so it
        // just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.CustomAlertDialogStyle);
        builder.setTitle(R.string.message);
        builder.setMessage(R.string.setting_clear_confirm);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearCache();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * 清理缓存
     */
    private void clearCache() {
        // Deletion and re-measuring run on the io scheduler, and the new size is delivered on the
        // main thread. The progress dialog is hidden in onNext on success or in onError if the
        // work throws.
        showProgressDialog();
        Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                SDCardUtils.clearCache(mActivity);
                long totalSize = SDCardUtils.getTotalCacheSize(mActivity);
                subscriber.onNext(totalSize);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                    }

                    @Override
                    public void onNext(Long totalSize) {
                        // A size of 0 clears the label rather than showing a formatted zero; any
                        // positive byte count goes through StringUtils.formatSize.
                        clearCacheTextView.setText(totalSize > 0 ? StringUtils.formatSize(totalSize) : "");
                        hideProgressDialog();
                    }
                });
    }


    /**
     * 计算并显示缓存大小
     */
    private void loadCache() {
        // Measures the cache without deleting anything; an error is ignored and the label keeps
        // its old text.
        Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                long totalSize = SDCardUtils.getTotalCacheSize(mActivity);
                subscriber.onNext(totalSize);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long totalSize) {
                        // The null check covers a result that arrives after the views have been
                        // unbound.
                        if (clearCacheTextView != null) {
                            clearCacheTextView.setText(totalSize > 0 ? StringUtils.formatSize(totalSize) : "");
                        }
                    }
                });
    }

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id; rows not listed here do nothing.
            switch (v.getId()) {
                case R.id.btn_login:
                    IntentBuilder.startLoginActivity(mActivity);
                    break;
                case R.id.message_layout:// 我的消息
                    // Messages and favorites are gated by checkLogined, while feedback and
                    // notification settings open without a login.
                    if (checkLogined()) {
                        IntentBuilder.startActivity(mActivity, MessageListActivity.class);
                    }
                    break;
                case R.id.collection_layout:// 收藏
                    if (checkLogined()) {
                        IntentBuilder.startFavoriteListActivity(mActivity);
                    }
                    break;
                case R.id.advice_layout:// 意见反馈
                    IntentBuilder.startActivity(mActivity, AdviceActivity.class);
                    break;
                case R.id.notification_layout:// 通知设置
                    IntentBuilder.startActivity(mActivity, NotificationActivity.class);
                    break;
                case R.id.clear_cache_layout:// 缓存清理
                    toClear();
                    break;
                case R.id.about_layout:// 关于我们
                    // The about row fetches the article stored under the alias "about" and shows
                    // it under the localized about title.
                    String title2 = getString(R.string.setting_about);
                    getArticleDetail(title2, "about");
                    break;
                case R.id.version_layout: //版本更新
                    checkAppUpgrade();
                    break;
            }
        }
    };

    private View.OnClickListener profileClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // If the member logged out after the panel was drawn, the tap redraws the panel
            // instead of opening the profile.
            if (AppSetting.getInstance().isLogined()) {
                IntentBuilder.startProfileActivity(mActivity);
            } else {
                updateLoginPanel();
            }
        }
    };

    private void getArticleDetail(final String title, String alias) {
        CustomHttpClient.getArticleDetail(LOG_TAG, alias, new JSONObjectCallback(this) {
            @Override
            public void onError(Throwable t) {
                showToast(R.string.message_network_error);
            }

            @Override
            public void onResponse(JSONObject response) {
                // Both a true "success" flag and a "detail" object are needed. A successful reply
                // with empty content opens nothing and shows no toast; any other reply shows the
                // no-result toast.
                boolean isSuccess = response.optBoolean("success", false);
                JSONObject jsonObject = response.optJSONObject("detail");
                if (isSuccess && jsonObject != null) {
                    String content = jsonObject.optString("content");
                    if (!TextUtils.isEmpty(content)) {
                        IntentBuilder.startWebViewActivity(mActivity, title, null, StringUtils.getHtmlData(content));
                    }
                } else {
                    showToast(R.string.message_no_result);
                }
            }
        });
    }

    /**
     * 检查应用升级
     */
    private void checkAppUpgrade() {
        // Cancelling the progress dialog also cancels every request tagged LOG_TAG, which includes
        // the checkUpgrade request below.
        showProgressDialog("", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                OkHttpUtils.getInstance().cancelTag(LOG_TAG);
            }
        });
        CustomHttpClient.checkUpgrade(LOG_TAG, new StringCallback() {
            @Override
            public void onError(Throwable t) {
                showToast(R.string.message_network_error);
            }

            @Override
            public void onResponse(String response) {
                // If either parse step throws, versionList stays null, so after the failure toast
                // the else branch below runs as well.
                JSONArray versionList = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    versionList = new JSONArray(jsonObject.optString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.app_latest_version_fail));
                }
                if (versionList != null && versionList.length() > 0) {
                    int num = versionList.length();
                    // Every entry whose channel is exactly "android" is passed to checkAppVersion,
                    // and entries for other channels are skipped.
                    for (int i = 0; i < num; i++) {
                        JSONObject version = versionList.optJSONObject(i);
                        String channel = version.optString("channel");
                        if (channel.equals("android")) {
                            checkAppVersion(version.optInt("versionCode"), version.optString("versionName"),
                                    version.optString("message"), version.optInt("forcedUpgradeVersion"),
                                    version.optString("apkUrl"));
                        }
                    }
                } else {
                    showToast(getString(R.string.app_latest_version_fail));
                }
            }

            @Override
            public void onFinish() {
                // onFinish hides the progress dialog whether the request succeeded or failed.
                hideProgressDialog();
            }
        });
    }

    /**
     * 检查应用版本，升级
     */
    private void checkAppVersion(final int versionCode, final String versionName, String versionDesc,
                                 int forcedUpgradeVersion, final String apkUrl) {
        // Example: an installed code of 10 and a remote code of 12 means an upgrade exists. It is
        // forced when forcedUpgradeVersion is 10 or higher, optional when it is 9, and never
        // forced when it is 0. An equal or lower remote code only shows the "latest version"
        // toast.
        int currentVersionCode = AppUtils.getVersionCode(mActivity);
        boolean hasUpgrade = versionCode > currentVersionCode;
        if (!hasUpgrade) {
            showToast(R.string.app_latest_version);
            return;
        }
        final boolean isForcedUpgrade = hasUpgrade && forcedUpgradeVersion > 0
                && currentVersionCode <= forcedUpgradeVersion;
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.CustomAlertDialogStyle);
        builder.setMessage(isForcedUpgrade ? R.string.app_upgrade_forced_message : R.string.app_upgrade_message);
        // Because the dialog cannot be cancelled, the user must press a button; in the forced case
        // the negative button exits the whole app.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.app_upgrade_click, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                downloadApp(versionName, apkUrl);
            }
        });
        builder.setNegativeButton(isForcedUpgrade ? R.string.exit : R.string.app_upgrade_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isForcedUpgrade) {
                    ActivityManager.exitApp();
                }
            }
        });
        builder.show();
    }

    private void downloadApp(String appName, String downloadUrl) {
        // The request is saved before the permission check so that, if permission is missing,
        // onRequestPermissionsResult can replay it. The download service starts here only when the
        // check already returns true.
        pendingDownload = new String[]{appName, downloadUrl};
        if (PermissionUtils.checkSelfPermission(mActivity, 1005,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AppDownloadService.startService(mActivity, appName, downloadUrl);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1005 with all results granted replays the saved download, and
        // downloadApp then checks the permission again before starting the service.
        if (requestCode == 1005 && pendingDownload != null && PermissionUtils.verifyPermissions(grantResults)) {
            downloadApp(pendingDownload[0], pendingDownload[1]);
        }
    }

}

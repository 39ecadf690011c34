package com.lannoro.macauwalk.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.lib.util.KeyBoardUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.activity.lib.SharedPreferencesManager;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.JSONObjectCallback;
import com.lannoro.macauwalk.api.VerifyCodeJSONObjectCallback;
import com.lannoro.macauwalk.event.AvatarEvent;
import com.lannoro.macauwalk.event.LoginEvent;
import com.lannoro.macauwalk.event.RegisterEvent;
import com.lannoro.macauwalk.event.WeChatLoginEvent;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.model.Member;
import com.lannoro.macauwalk.service.TripService;
import com.lannoro.macauwalk.sync.TripSyncService;
import com.lannoro.macauwalk.util.BadgeUtils;
import com.lannoro.macauwalk.util.BarUtils;
import com.lannoro.macauwalk.util.EditTextFilterUtils;
import com.lannoro.macauwalk.util.MobclickAgentUtils;
import com.lannoro.macauwalk.util.WechatUtils;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Signs a member in with account and password or through WeChat, and closes once a login succeeds.
 * Both routes end by turning the server's "user" JSON into a Member and posting a LoginEvent on
 * the event bus. This activity's own loginSuccessEvent receives that event: it stores the member,
 * caches the account for "EC" accounts, starts trip binding and sync, and calls finish. A
 * RegisterEvent fills in the fields and logs in automatically. The hideDialog flag links the
 * WeChat progress dialog to onResume.
 */
public class LoginActivity extends CustomActivity {

    //region Fields
    @Bind(R.id.et_username)
    EditText emailEdittext;

    @Bind(R.id.et_password)
    EditText passwordEdittext;

    //endregion

    //region Override of ActivityBase
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        // The lint warning is silenced because the base call goes through the two-argument
        // overload. Its options enable event-bus registration, and every @Subscribe method below
        // depends on that.
        super.onCreate(savedInstanceState, ActivityOptions.build().supportEventBus(true));
        BarUtils.adapterWhiteToolBars(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        EditTextFilterUtils.setSortChineseFilter(passwordEdittext, 18);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the WeChat progress dialog when the activity returns while a WeChat attempt is
        // pending, for example when the user comes back without a result. doWechatLogin clears the
        // flag once a code arrives.
        if (hideDialog) hideProgressDialog();
    }

    @Override
    protected void onDestroy() {
        // Both login requests are sent with LOG_TAG as their tag, so this cancels any still in
        // flight before the activity goes away.
        OkHttpUtils.getInstance().cancelTag(LOG_TAG);
        super.onDestroy();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void onBack() {
        KeyBoardUtils.collapseSoftInput(this);
        super.onBack();
    }

    @Override
    protected void initData() {
        String cacheEmail = getSharedPreferencesEmail();
        // With a remembered account, the cursor starts in the password field so the user only
        // types the password.
        if (!TextUtils.isEmpty(cacheEmail)) {
            emailEdittext.setText(cacheEmail);
            passwordEdittext.requestFocus();
        }
    }

    //endregion

    //region Onclick
    @OnClick(R.id.btn_login)
    public void login() {
        // Nothing is sent unless both fields are non-empty after trimming.
        if (isVerify()) doLogin();
    }

    @OnClick(R.id.nav_register)
    public void register() {
        IntentBuilder.startRegisterActivity(this);
    }

    @OnClick(R.id.nav_back)
    public void back() {
        onBack();
    }

    @OnClick(R.id.tv_forget_password)
    public void forgotPassword() {
        IntentBuilder.startVerificationCodeActivity(this);
    }

    @OnClick(R.id.btn_weibo)
    public void weiboLogin() {
    }

    @OnClick(R.id.btn_qq)
    public void qqLogin() {
    }

    @OnClick(R.id.btn_wechat)
    public void wechatLogin() {
        showProgressDialog("", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.cancel();
            }
        });
        // A false return means the WeChat request could not be sent, so the dialog is closed at
        // once.
        if (!WechatUtils.getInstance().sendWeChatLogin()) {
            showToast(getString(R.string.login_wechat_noinstalled));
            hideProgressDialog();
        }
        // Set even when sending failed, so the next onResume also tries to hide the dialog.
        hideDialog = true;
    }

    //endregion

    //region Subscribe
    @Subscribe
    public void onEventMainThread(RegisterEvent event) {
        // 注册事件
        if (event != null && event.isRegister
                && !TextUtils.isEmpty(event.account)
                && !TextUtils.isEmpty(event.password)) {
            emailEdittext.setText(event.account);
            passwordEdittext.setText(event.password);
            // Calls doLogin directly without isVerify, since the condition above already requires
            // a non-empty account and password.
            doLogin();
        }
    }

    private boolean hideDialog;

    @Subscribe
    public void onEventMainThread(WeChatLoginEvent event) {
        hideProgressDialog();
        // An empty code or "ERROR" is treated as a network failure; any other code except "UNDO"
        // is sent to the server.
        if (TextUtils.isEmpty(event.code) || event.code.equals("ERROR"))
            showToast(R.string.message_network_error);
        else if (!event.code.equals("UNDO")) {   // 判断是否撤销登录，UNDO标识撤销登录页面
            doWechatLogin(event.code);
        }
    }

    private void doWechatLogin(String code) {
        hideDialog = false;
        CustomHttpClient.loginWechat(LOG_TAG, code, new JSONObjectCallback(this) {
            @Override
            public void onError(Throwable e) {
                showAlertDialog(R.string.message_network_error);
            }

            @Override
            public void onResponse(JSONObject response) {
                // A missing "success" field counts as failure.
                boolean isSuccess = response.optBoolean("success", false);
                if (isSuccess)
                    paserUserInfo(response);
                else {
                    String errorCode = response.optString("errorCode", "");
                    // Known error codes get their own message; any other code, including a missing
                    // one (""), falls back to the generic login-failure toast.
                    if ("REQUEST_WECHAT_ERROR".equals(errorCode))
                        showToast(getString(R.string.request_wechat_error));
                    else if ("ACCOUNT_BLOCKED".equals(errorCode))
                        showToast(R.string.member_wechat_blocked);
                    else
                        showToast(R.string.member_login_failure);
                }
            }
        });
    }

    private void paserUserInfo(JSONObject data) {
        JSONObject userJSON = data.optJSONObject("user");
        // Without a "user" object no event is posted, so the activity stays open with no message.
        if (userJSON != null) {
            Member member = new Member();
            member.decoding(userJSON);
            postEvent(LoginEvent.build(true).setMember(member));
        }
    }

    private void doLogin() {
        KeyBoardUtils.collapseSoftInput(this);
        // Uses the same trimming as isVerify, so leading or trailing spaces in the password are
        // never sent.
        String email = emailEdittext.getText().toString().trim();
        String password = passwordEdittext.getText().toString().trim();
        CustomHttpClient.login(LOG_TAG, email, password, new VerifyCodeJSONObjectCallback(this) {

            @Override
            public void onSuccess(JSONObject response) {
                paserUserInfo(response);
            }

            @Override
            public void onFail(String errorCode) {
                super.onFail(errorCode);
                // Clears the password after the base failure handling so the user must type it
                // again.
                passwordEdittext.setText("");
            }

            @Override
            public void onFailError(String errorCode) {
                showToast(R.string.member_login_failure);
            }

            @Override
            public void accountBlocked() {
                super.accountBlocked();
                // A blocked account is sent to the same verification-code screen that "forgot
                // password" opens.
                IntentBuilder.startVerificationCodeActivity(mContext);
            }
        });
    }

    @Subscribe
    public void loginSuccessEvent(LoginEvent loginEvent) {
        if (loginEvent != null) {
            if (loginEvent.getMember() != null) {
                Member member = loginEvent.getMember();
                AppSetting.getInstance().setMember(member);
                // Only "EC" accounts have their account saved for prefilling; WeChat-style members
                // leave the cache unchanged.
                if (member.accountType.equals("EC"))
                setSharedPreferencesEmail(member.getAccount());
                postEvent(new AvatarEvent(true));
                BadgeUtils.getSharedPreferencesCartNum(true);
                TripService.getInstance().bindUserTrip();
                // The member is stored above first, so trip binding and sync start with the new
                // user already set.
                TripSyncService.startService(mContext);
                showToast(R.string.member_login_success);
                MobclickAgentUtils.loginType(member.accountType);
                MobclickAgentUtils.signIn(member.accountType, member.getIdentify());
            }
            // Runs for any non-null event, even one without a member, so such an event also closes
            // the screen.
            finish();
        }
    }

    //endregion

    //region Private Methods
    private boolean isVerify() {
        boolean result = false;
        String email = emailEdittext.getText().toString().trim();
        String password = passwordEdittext.getText().toString().trim();

        // Clears old field errors; problems are reported by toast and focus, not by setError.
        emailEdittext.setError(null);
        passwordEdittext.setError(null);
        // The account is checked before the password, so only the first empty field gets the toast
        // and focus.
        if (TextUtils.isEmpty(email)) {
            showToast(getString(R.string.member_account_required));
            emailEdittext.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.member_password_required));
            passwordEdittext.requestFocus();
        } else {
            result = true;
        }

        return result;
    }

    public boolean setSharedPreferencesEmail(String account) {
        return SharedPreferencesManager.putValue(mContext, "com.lannoro.macauwalk.email", account);
    }

    public String getSharedPreferencesEmail() {
        // Returns "" when nothing has been saved, and initData then skips prefilling.
        return (String) SharedPreferencesManager.getValue(mContext, "com.lannoro.macauwalk.email", "");
    }
    //endregion
}

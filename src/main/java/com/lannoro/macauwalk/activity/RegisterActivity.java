/*
 * Runs either new-member registration with a mobile number, password and SMS code, or, when the
 * bind_phone extra is set, binding a mobile number to the member passed in the MemberAccount
 * extra, with no password. The send-code button checks the number and asks the register or bind
 * endpoint for a code. On success it starts a countdown that keeps the button unclickable. The
 * register button checks the form in isVerify, then calls doRegister or bindPhone. Success posts a
 * RegisterEvent or LoginEvent and closes the screen. In bind mode, going back asks whether to log
 * out.
 */
package com.lannoro.macauwalk.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.coorchice.library.SuperTextView;
import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.lib.util.KeyBoardUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.SimpleCallback;
import com.lannoro.macauwalk.api.VerifyCodeJSONObjectCallback;
import com.lannoro.macauwalk.application.CustomApplication;
import com.lannoro.macauwalk.event.LoginEvent;
import com.lannoro.macauwalk.event.RegisterEvent;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.model.Member;
import com.lannoro.macauwalk.util.EditTextFilterUtils;
import com.lannoro.macauwalk.util.MobclickAgentUtils;
import com.lannoro.macauwalk.util.StringUtils;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RegisterActivity extends CustomActivity {


    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.register_phone)
    EditText phoneEditView;
    @Bind(R.id.register_password)
    EditText passwordEdittext;
    @Bind(R.id.register_verification_code)
    EditText codeEdittext;

    @Bind(R.id.password_label)
    View labelPassword;

    @Bind(R.id.btn_send_code)
    SuperTextView btnSendCode;
    @Bind(R.id.btn_register)
    FancyButton btnRegister;

    /**
     * Running countdown subscription. startTimer replaces it and stopTimer ends it.
     */
    private Subscription mTimerSubscription;
    /**
     * Countdown start in seconds. startTimer subtracts the elapsed ticks from it and sets it back
     * to 60 when the countdown ends.
     */
    private int timerNum = 60;

    /**
     * Set from the intent in initData. It switches the validation rules, the endpoints, the back
     * action and the onDestroy analytics.
     */
    private boolean isBindPhone;
    /**
     * Member decoded from the MemberAccount extra JSON, or an empty Member when that extra is
     * missing. bindPhone fills in its mobile fields.
     */
    private Member member;

    @Override
    protected void onDestroy() {
        // Cancels any requests still tagged with LOG_TAG and stops the countdown before the screen
        // goes away.
        OkHttpUtils.getInstance().cancelTag(LOG_TAG);
        stopTimer();
        if (isBindPhone) {
            // In bind mode, reports the WeChat-bind event with whether the member now has a mobile
            // number, which bindPhone sets on success.
            MobclickAgentUtils.bindWeChatEvent(!TextUtils.isEmpty(member.mobile));
        }
        super.onDestroy();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_register, true);
        supportToolbar();
        setToolbarTitle(getString(R.string.member_register));
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through onBack, so the bind-mode confirmation applies to it as well.
        onBack();
    }

    @Override
    protected void onBack() {
        if (!isBindPhone) {
            super.onBack();
        } else {
            // In bind mode, leaving needs confirmation, and confirming logs the member out instead
            // of only closing the screen.
            showConfirmDialog(R.string.message_login_out, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    doLogout();
                }
            });
        }
    }

    @Override
    protected void initData() {
        super.initData();
        member = new Member();
        isBindPhone = getIntent().getBooleanExtra("com.lannoro.macauwalk.bind_phone", false);

        String json = getIntent().getStringExtra("com.lannoro.macauwalk.MemberAccount");
        if (!TextUtils.isEmpty(json)) {
            member.decoding(json);
        }

        if (isBindPhone) {
            // Bind mode hides the password field and its label, and renames both the toolbar and
            // the register button.
            setVisibility(false, passwordEdittext, labelPassword);
            setToolbarTitle(getString(R.string.mobile_bind));
            btnRegister.setText(getString(R.string.mobile_bind));
        } else {
            setVisibility(true, passwordEdittext, labelPassword);
            setToolbarTitle(getString(R.string.member_register));
            tvTitle.setText("");
        }
    }


    private void doRegister(String email, String password, String code) {
        // Checks the form again, even though onViewClicked already called isVerify before coming
        // here.
        if (isVerify()) {
            CustomHttpClient.register(LOG_TAG, email, password, code, new VerifyCodeJSONObjectCallback(this) {
                @Override
                public void onSuccess(JSONObject response) {
                    registerSuccess();
                }

                @Override
                public void onFailError(String error) {
                    showToast(R.string.member_register_failure);
                }

                @Override
                public void emailOrMobileInUse() {
                    // Keeps the base handling for an account already in use and moves focus back
                    // to the phone field.
                    super.emailOrMobileInUse();
                    phoneEditView.requestFocus();
                }
            });
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        EditTextFilterUtils.setSortChineseFilter(passwordEdittext, 18);
    }

    private void registerSuccess() {
        // Posts a successful RegisterEvent with the trimmed phone and password, then closes.
        postEvent(new RegisterEvent(true, phoneEditView.getText().toString().trim(), passwordEdittext.getText().toString().trim()));
        finish();
    }

    private void bindPhone(final String account, String code) {
        KeyBoardUtils.collapseSoftInput(this);
        CustomHttpClient.activateEmailAndPhone(LOG_TAG, account, code, false, new VerifyCodeJSONObjectCallback(this) {
            @Override
            public void onSuccess(JSONObject response) {
                showToast(R.string.member_activation_success);
                // On success, the local member is marked verified with the bound number before it
                // is posted in a LoginEvent.
                if (member != null) {
                    member.mobileVerified = true;
                    member.mobile = account;
                }
                postEvent(LoginEvent.build(true).setMember(member));
                finish();
            }

            @Override
            public void onFailError(String error) {
                showToast(R.string.member_activation_fail);
            }

            @Override
            public void accessDenied() {
                // An access-denied reply sends the user to reLogin.
                reLogin();
            }
        });
    }

    public void doLogout() {
        CustomHttpClient.logout(LOG_TAG, new SimpleCallback(this) {
            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onFail(String errorCode) {

            }

            @Override
            public void onFinish() {
                // The success and failure handlers are empty, so the local logout, the
                // LoginEvent(false) post and hiding the progress dialog all happen here in
                // onFinish.
                CustomApplication.logout();
                postEvent(new LoginEvent(false));
                hideProgressDialog();
                // Finishes only once AppSetting no longer reports a login.
                if (!AppSetting.getInstance().isLogined()) {
                    finish();
                }
            }
        });
    }


    private void sendVerificationCode() {
        // Registration mode sends the code to the trimmed phone text. Bind mode uses
        // sendBindVerificationCode instead.
        CustomHttpClient.registerVerificationToMobile(
                LOG_TAG,
                phoneEditView.getText().toString().trim(),
                new VerifyCodeJSONObjectCallback(this) {
                    @Override
                    public void onFailError(String error) {
                        showToast(R.string.member_get_verification_code_fail);
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        showToast(R.string.send_sms_success);
                        startTimer();
                    }
                }
        );
    }

    private void sendBindVerificationCode(String account) {
        // An empty account makes no request.
        if (!TextUtils.isEmpty(account)) {
            CustomHttpClient.resendVerification(LOG_TAG, account, false, true, new VerifyCodeJSONObjectCallback(this) {
                @Override
                public void onSuccess(JSONObject response) {
                    showToast(R.string.send_sms_success);
                    startTimer();
                }

                @Override
                public void onFailError(String error) {
                    showToast(R.string.member_get_verification_code_fail);
                }

                @Override
                public void accessDenied() {
                    reLogin();
                }
            });
        }
    }

    private void startTimer() {
        // Ends any running countdown first, so a second successful send does not leave two
        // subscriptions updating the button.
        stopTimer();
        mTimerSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // interval emits 0, 1, 2 and so on each second, starting at once. The
                        // button reads 60s, then 59s, down to 0s. At tick 61, showTime is -1,
                        // which restores the label, makes the button clickable, resets timerNum
                        // and ends the subscription about 61 seconds after the send.
                        Long showTime = timerNum - aLong;
                        if (showTime >= 0) {
                            // The pattern #0s prints the number followed by a literal s, so 59
                            // becomes 59s.
                            btnSendCode.setText(new DecimalFormat("#0s").format(showTime));
                            btnSendCode.setClickable(false);
                        } else {
                            btnSendCode.setText(getString(R.string.member_get_verification_code));
                            btnSendCode.setClickable(true);
                            timerNum = 60;
                            mTimerSubscription.unsubscribe();
                        }
                    }
                });
    }

    private void stopTimer() {
        if (null != mTimerSubscription && !mTimerSubscription.isUnsubscribed()) {
            mTimerSubscription.unsubscribe();
        }
    }


    /**
     * Checks run in order and only the first failure is shown, with focus moved to that field.
     */
    private boolean isVerify() {
        boolean isVerify = false;
        String phone = phoneEditView.getText().toString().trim();
        String password = passwordEdittext.getText().toString().trim();
        String code = codeEdittext.getText().toString().trim();

        phoneEditView.setError(null);
        passwordEdittext.setError(null);

        if (TextUtils.isEmpty(phone)) {
            phoneEditView.setError(getString(R.string.member_account_required));
            phoneEditView.requestFocus();
        } else if (!StringUtils.isMobileNumber(phone)) {
            phoneEditView.setError(getString(R.string.message_phone_invalid));
            phoneEditView.requestFocus();
        } else if (TextUtils.isEmpty(code)) {
            codeEdittext.setError(getString(R.string.member_verification_code_required));
            codeEdittext.requestFocus();
        } else if (TextUtils.isEmpty(password) && !isBindPhone) {
            passwordEdittext.setError(getString(R.string.member_password_required));
            passwordEdittext.requestFocus();
        } else if (password.length() < 6
                || password.length() > 32) {
            if (!isBindPhone) {
                // 绑定手机号时, 不需要密码
                passwordEdittext.setError(getString(R.string.member_password_length_error));
                passwordEdittext.requestFocus();
            } else {
                isVerify = true;
            }
        } else {
            isVerify = true;
        }

        return isVerify;
    }

    private void hideShowInPut() {
        KeyBoardUtils.collapseSoftInput(this);
    }

    @OnClick({R.id.btn_send_code, R.id.btn_register})
    public void onViewClicked(View view) {
        String phone;
        switch (view.getId()) {
            case R.id.btn_send_code:
                phone = phoneEditView.getText().toString().trim();
                hideShowInPut();
                // Send-code checks only the phone number and uses the mobile-required message when
                // it is empty.
                if (TextUtils.isEmpty(phone)) {
                    phoneEditView.setError(getString(R.string.member_mobile_required));
                    phoneEditView.requestFocus();
                    return;
                } else if (!StringUtils.isMobileNumber(phone)) {
                    phoneEditView.setError(getString(R.string.message_phone_invalid));
                    phoneEditView.requestFocus();
                    return;
                }
                if (isBindPhone) {
                    sendBindVerificationCode(phone);
                } else {
                    sendVerificationCode();
                }
                break;
            case R.id.btn_register:
                hideShowInPut();
                if (isVerify()) {
                    KeyBoardUtils.collapseSoftInput(this);
                    // The phone text is what gets sent as the account, for both register and bind.
                    String email = phoneEditView.getText().toString().trim();
                    String code = codeEdittext.getText().toString().trim();
                    String password = passwordEdittext.getText().toString().trim();
                    if (isBindPhone) {
                        bindPhone(email, code);
                    } else {
                        doRegister(email, password, code);
                    }
                }
                break;
        }
    }
}

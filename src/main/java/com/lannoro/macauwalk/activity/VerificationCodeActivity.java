/*
 * Sends a verification code for one account that the user types in. Modes 100 to 103 bind or
 * unbind an email or a mobile number, and any other mode runs password recovery; the mode picks
 * the title, hint and validation. Valid input goes out as a request. On success the account is
 * remembered, a 60-second countdown starts and the next screen opens. While that countdown runs,
 * submitting the same account again skips the request and opens the next screen directly. Each
 * tick is posted as a CountDownEvent, and a CountDownEvent flagged as a reload restarts the
 * countdown.
 */
package com.lannoro.macauwalk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.lib.util.KeyBoardUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.VerifyCodeJSONObjectCallback;
import com.lannoro.macauwalk.event.CountDownEvent;
import com.lannoro.macauwalk.util.StringUtils;
import com.lannoro.macauwalk.util.ViewUtils;

import mehdi.sakout.fancybuttons.FancyButton;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class VerificationCodeActivity extends CustomActivity{
    @Bind(R.id.et_email)        EditText   emailEditText;
    @Bind(R.id.tv_message)      TextView   messageTextView;
    @Bind(R.id.btn_verification)FancyButton confirmBtn;

    private                     CountDownTimer countDownTimer;
    private                     int             codeType;
    /**
     * Milliseconds left at the last tick. It is 0 before any countdown and -1 after one ends, so
     * it is positive only while a countdown runs.
     */
    private                     long            countDownTime;
    /**
     * Account of the last successful send, compared with new input to skip a repeat request during
     * the countdown.
     */
    private                     String          cacheAccount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, ActivityOptions.build().supportEventBus(true));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of RESULT_OK for request code 21 closes this screen as well.
        if (resultCode == Activity.RESULT_OK && requestCode == 21) {
            finish();
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_verification_code, true);
    }

    @Override
    protected void initData() {
        super.initData();
        final Intent intent = getIntent();
        String   email    = intent.getStringExtra("com.lannoro.macauwalk.VerificationAccount");
        codeType = intent.getIntExtra("com.lannoro.macauwalk.VERIFICATION_TYPE", 0);
        // A prefilled account is put into the field and passed to ViewUtils.setEditViewEditAble.
        // An empty or missing extra leaves the field for the user to fill.
        if (!TextUtils.isEmpty(email)) {
            this.emailEditText.setText(email);
            ViewUtils.setEditViewEditAble(this.emailEditText);
        }

        // A missing type extra gives 0, which falls to the default branch, password recovery.
        switch (codeType) {
            case 100:
                setToolbarTitle(getString(R.string.email_bind));
                emailEditText.setHint(getString(R.string.member_enter_email));
                break;
            case 101:
                setToolbarTitle(getString(R.string.email_unbind));
                emailEditText.setHint(getString(R.string.member_enter_email));
                break;
            case 102:
                setToolbarTitle(getString(R.string.mobile_bind));
                emailEditText.setHint(getString(R.string.member_enter_phone));
                break;
            case 103:
                setToolbarTitle(getString(R.string.mobile_unbind));
                emailEditText.setHint(getString(R.string.member_enter_phone));
                break;
            default:
                setToolbarTitle(getString(R.string.member_retrieve_password));
                emailEditText.setHint(getString(R.string.member_account));
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests tagged with LOG_TAG and stops the countdown before the activity
        // is torn down.
        OkHttpUtils.getInstance().cancelTag(LOG_TAG);
        stopTimer();
        super.onDestroy();
    }

    @Subscribe
    public void reCountTime(CountDownEvent countDownEvent){
        // Events without isReload set are ignored here.
        if(countDownEvent != null && countDownEvent.isReload()) {
           startCountDownTimer();
        }
    }

    @OnClick(R.id.btn_verification)
    public void verification() {
        // The field holds an email or a mobile number depending on the mode. Whitespace is trimmed
        // and any earlier error is cleared before validation.
        String verificationEmail = emailEditText.getText().toString().trim();
        emailEditText.setError(null);
        switch (codeType) {
            case 100:
            case 101:
                if(checkEmail(verificationEmail)){
                    sendBindVerificationCode(verificationEmail);
                }
                break;
            case 102:
            case 103:
                if(checkMobile(verificationEmail)){
                    sendBindVerificationCode(verificationEmail);
                }
                break;
            default:
                // Recovery accepts either form. An email sends type true to forgotPassword and a
                // mobile number sends false; empty input, or input that is neither, shows the
                // account-not-exist error.
                if (TextUtils.isEmpty(verificationEmail)) {
                    emailEditText.setError(getString(R.string.account_not_exist));
                } else if (StringUtils.isEmail(verificationEmail)) {
                    // 判断邮箱格式是否正确
                    forgotPassword(verificationEmail, true);
                } else if (StringUtils.isMobileNumber(verificationEmail)) {
                    // 判断手机号码是否正确
                    forgotPassword(verificationEmail, false);
                } else {
                    emailEditText.setError(getString(R.string.account_not_exist));
                }
                break;
        }
    }

    /**
     * Sets an error and moves focus to the field for empty or malformed input, and returns true
     * only for a well-formed email.
     */
    private boolean checkEmail(String verificationEmail){
        boolean isValid = false;
        if (TextUtils.isEmpty(verificationEmail)) {
            editTextError(R.string.member_email_required);
        } else if (!StringUtils.isEmail(verificationEmail)) {
            editTextError(R.string.message_email_invalid);
        } else {
            isValid = true;
        }
        return isValid;
    }

    private void editTextError(int resId){
        emailEditText.setError(getString(resId));
        emailEditText.requestFocus();
    }

    private boolean checkMobile(String verificationEmail){
        boolean isValid = false;
        if (TextUtils.isEmpty(verificationEmail)) {
            editTextError(R.string.member_mobile_required);
        } else if (!StringUtils.isMobileNumber(verificationEmail)) {
            editTextError(R.string.message_phone_invalid);
        } else {
            isValid = true;
        }
        return isValid;
    }

    private void updateMessage(final String message){
        // Posted to the view so that setText runs on the UI thread, whatever thread calls this
        // method.
        messageTextView.post(new Runnable() {
            @Override
            public void run() {
                messageTextView.setText(message);
            }
        });
    }

    // 忘记密码请求
    private void forgotPassword(final String account, final boolean type) {
        KeyBoardUtils.collapseSoftInput(this);

        if (countDownTime > 0 && cacheAccount != null && cacheAccount.equals(account)) {
            IntentBuilder.startResetPasswordActivity(this, account, type);
            return;
        }

        CustomHttpClient.forgotPassword(LOG_TAG, type, account, new VerifyCodeJSONObjectCallback(this) {

            @Override
            public void onFailError(String message) {
                updateMessage(getString(R.string.member_get_verification_code_fail));
            }

            @Override
            public void onSuccess(JSONObject response) {
                // The account is remembered only on success, so a failed request never enables the
                // skip.
                cacheAccount = account;
                startCountDownTimer();

                IntentBuilder.startResetPasswordActivity(VerificationCodeActivity.this, account, type);
            }
        });
    }

    /**
     * True for the email modes 100 and 101, false for the mobile modes.
     */
    private boolean isTypeEmail(){
        return codeType == 100 || codeType == 101;
    }

    /**
     * Bind modes are 100 and 102; 101 and 103 unbind.
     */
    private boolean isBind(int codeType){
        return codeType == 100 || codeType == 102;
    }

    private void sendBindVerificationCode(final String account){
        if(TextUtils.isEmpty(account)){ return; }

        if (countDownTime > 0 && cacheAccount != null && cacheAccount.equals(account)) {
            IntentBuilder.startActivateActivity(this, account, codeType);
            return;
        }

        CustomHttpClient.resendVerification(LOG_TAG, account, isTypeEmail(), isBind(codeType), new VerifyCodeJSONObjectCallback(this) {
            @Override
            public void onSuccess(JSONObject response) {
                showToast(R.string.send_sms_success);
                cacheAccount = account;
                startCountDownTimer();

                IntentBuilder.startActivateActivity(VerificationCodeActivity.this, account, codeType);
            }

            @Override
            public void onFailError(String message) {
                showToast(R.string.member_get_verification_code_fail);
            }

            @Override
            public void accessDenied() {
                // An access-denied reply sends the user through reLogin.
                reLogin();
            }
        });
    }

    private void stopTimer(){
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startCountDownTimer() {
        // The timer is created on the UI thread, so its callbacks arrive on that thread's looper.
        // Any running timer is cancelled first, so only one counts down.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(countDownTimer!=null){
                    countDownTimer.cancel();
                }

                // Counts 60 seconds in 1-second steps: ticks report about 60000, 59000 and so on
                // milliseconds left, then onFinish sets -1.
                countDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        countDownTime = millisUntilFinished;
                        CountDownEvent countDownEvent = CountDownEvent.build(countDownTime);
                        // Each tick goes out on the event bus as a CountDownEvent carrying the
                        // remaining time.
                        postEvent(countDownEvent);
                    }

                    @Override
                    public void onFinish() {
                        countDownTime = -1;
                        CountDownEvent countDownEvent = CountDownEvent.build(countDownTime);
                        postEvent(countDownEvent);
                    }
                };
                countDownTimer.start();
            }
        });
    }
}

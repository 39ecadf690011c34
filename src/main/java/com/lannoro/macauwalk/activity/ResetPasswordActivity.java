/*
 * Lets a member set a new password with a verification code sent to their account. The account and
 * whether it is an email arrive as intent extras in initViews, and without an account the screen
 * closes at once. Tapping tvTime requests a code through forgotPassword, whose success posts a
 * reload CountDownEvent; the subscriber skips reload events and uses later ones to show the
 * remaining seconds and lock the text. The confirm button runs isVerify and then sends the reset,
 * returning RESULT_OK on success. Requests are tagged LOG_TAG and cancelled in onDestroy.
 */
package com.lannoro.macauwalk.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.lib.util.KeyBoardUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.VerifyCodeJSONObjectCallback;
import com.lannoro.macauwalk.event.CountDownEvent;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ResetPasswordActivity extends CustomActivity {

    @Bind(R.id.et_new_password)
    EditText newPasswordEdittext;
    @Bind(R.id.et_confirm_new_password)
    EditText confirmPasswordEdittext;
    @Bind(R.id.et_code)
    EditText codeEdittext;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.email)
    EditText emailEdittext;
    private String account;
    private boolean isEmail;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, ActivityOptions.build()
                .supportEventBus(true)
        );
    }

    @Subscribe
    public void CountDownEvent(CountDownEvent countDownEvent) {
        // Reload events are skipped here, so only the other countdown events change the text. A
        // null tvTime means the views are already unbound.
        if (countDownEvent == null || countDownEvent.isReload() || tvTime == null) return;
        if (countDownEvent.millisUntilFinished > 0) {
            // Integer division drops the fraction, e.g. 45500 ms shows as 45 seconds.
            updateMessage(getString(R.string.member_verification_message, countDownEvent.millisUntilFinished / 1000));
            // While counting, the text can't be tapped, so no new code is requested. At zero it
            // becomes tappable again.
            tvTime.setClickable(false);
        } else {
            updateMessage(getString(R.string.code_reset));
            tvTime.setClickable(true);
        }
    }

    /**
     * Posting to the view's queue lets this run from any thread. The local copy keeps the runnable
     * working even if the field is nulled by unbind.
     */
    private void updateMessage(final String message) {
        final TextView textView = tvTime;
        if (textView == null) return;
        textView.post(new Runnable() {
            @Override
            public void run() {
                textView.setText(Html.fromHtml(message));
            }
        });
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_reset_password, true);
        setToolbarTitle(getString(R.string.member_retrieve_password));
    }

    @Override
    protected void initViews() {
        super.initViews();
        account = getIntent().getStringExtra("com.lannoro.macauwalk.MemberAccount");
        isEmail = getIntent().getBooleanExtra("com.lannoro.macauwalk.MemberIsEmail", false);
        // A null or empty account finishes the screen and leaves tvTime without its click
        // listener.
        if(TextUtils.isEmpty(account)) {
            finish();
        } else {
            tvTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forgotPassword();
                }
            });
            emailEdittext.setText(account);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any code or reset request still pending under this screen's tag before teardown.
        OkHttpUtils.getInstance().cancelTag(LOG_TAG);
        super.onDestroy();
    }

    @OnClick(R.id.btn_confirm)
    public void resetPassword() {
        if (isVerify()) {
            String email = emailEdittext.getText().toString().trim();
            String newPassword = newPasswordEdittext.getText().toString().trim();
            String verificationCode = codeEdittext.getText().toString().trim();
            resetPassword(email, newPassword, verificationCode);
        }
    }

    private void resetPassword(String email, String password, String verificationCode) {
        KeyBoardUtils.collapseSoftInput(this);
        CustomHttpClient.resetPassword(LOG_TAG, isEmail, email, password, verificationCode, new VerifyCodeJSONObjectCallback(this) {

            @Override
            public void onFailError(String message) {
                showToast(R.string.member_reset_password_fail);
            }

            @Override
            public void onSuccess(JSONObject response) {
                showToast(R.string.member_reset_password_success);
                // Tells the caller the password changed before the screen closes.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Stale errors are cleared first, then checks run in order and only the first failure is
     * marked. For example, "abc" fails the 6 to 32 character rule (counted after trimming), so the
     * confirm and code fields are not checked. The email field is not validated here.
     */
    private boolean isVerify() {
        boolean isVerify = false;
        String code = codeEdittext.getText().toString().trim();
        String newPwd = newPasswordEdittext.getText().toString().trim();
        String confirmNewPwd = confirmPasswordEdittext.getText().toString().trim();
        codeEdittext.setError(null);
        newPasswordEdittext.setError(null);
        confirmPasswordEdittext.setError(null);

        if (TextUtils.isEmpty(newPwd)) {
            newPasswordEdittext.setError(getString(R.string.member_password_required));
            newPasswordEdittext.requestFocus();
        } else if(newPwd.length() < 6 || newPwd.length() > 32) {
            newPasswordEdittext.setError(getString(R.string.member_password_length_error));
            newPasswordEdittext.requestFocus();
        } else if (!newPwd.equals(confirmNewPwd)) {
            confirmPasswordEdittext.setError(getString(R.string.member_password_difference));
            confirmPasswordEdittext.requestFocus();
        } else if (TextUtils.isEmpty(code)) {
            codeEdittext.setError(getString(R.string.member_verification_code_required));
            codeEdittext.requestFocus();
        } else {
            isVerify = true;
        }
        return isVerify;
    }

    private void forgotPassword() {
        // Uses the account from the intent, not the possibly edited email field.
        CustomHttpClient.forgotPassword(LOG_TAG, isEmail, account, new VerifyCodeJSONObjectCallback(this) {

            @Override
            public void onFailError(String message) {
                showToast(getString(R.string.member_get_verification_code_fail));
            }

            @Override
            public void onSuccess(JSONObject response) {
                // Sets up a 60-second countdown marked as reload, which this screen's own
                // subscriber skips.
                postEvent(CountDownEvent.build(60000).setReload(true));
            }
        });
    }
}

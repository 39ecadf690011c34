/*
 * Screen where the user types a verification code to bind or unbind an email address or mobile
 * number, chosen by a type code and account passed in the launching intent. Confirming shows a
 * yes/no dialog, then sends the code to the server. On success the cached Member is updated in
 * place, a MemberEvent is broadcast and the screen closes with RESULT_OK. A resend link asks the
 * server for a new code and is enabled or disabled by CountDownEvent ticks arriving over the event
 * bus.
 */
package com.lannoro.macauwalk.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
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
import com.lannoro.macauwalk.event.MemberEvent;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.model.Member;

import mehdi.sakout.fancybuttons.FancyButton;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class ActivateActivity extends CustomActivity {

    @Bind(R.id.et_code)
    EditText etCode;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.btn_confirm)
    FancyButton btnConfirm;

    /**
     * One of 100 bind email, 101 unbind email, 102 bind mobile, 103 unbind mobile; isTypeEmail and
     * isBind both derive from it.
     */
    private int codeType;
    /**
     * The email address or phone number being verified; it is sent with every request and written
     * into the Member on success.
     */
    private String account;

    @Override
    protected void onDestroy() {
        // Cancels pending requests tagged with this screen's tag, so their callbacks do not run
        // against a destroyed activity.
        OkHttpUtils.getInstance().cancelTag(LOG_TAG);
        super.onDestroy();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the base class's two-argument onCreate to turn on event-bus support, which the
        // @Subscribe countdown handler needs. The lint suppression covers not calling the
        // one-argument super directly.
        super.onCreate(savedInstanceState, ActivityOptions.build().supportEventBus(true));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_activate, true);
    }

    @Override
    protected void initViews() {
        super.initViews();
        account = getIntent().getStringExtra("com.lannoro.macauwalk.VerificationAccount");
        // Without an account nothing can be verified, so the user is sent back to log in and the
        // rest of the setup is skipped.
        if (TextUtils.isEmpty(account)) {
            reLogin();
            return;
        }
        codeType = getIntent().getIntExtra("com.lannoro.macauwalk.VERIFICATION_TYPE", 0);
        switch (codeType) {
            case 100: // 绑定邮箱
                setToolbarTitle(getString(R.string.email_bind));
                btnConfirm.setText(getString(R.string.email_bind));
                break;
            case 101: // 解绑邮箱
                setToolbarTitle(getString(R.string.email_unbind));
                btnConfirm.setText(getString(R.string.account_unbind));
                break;
            case 102: // 绑定手机
                setToolbarTitle(getString(R.string.mobile_bind));
                btnConfirm.setText(getString(R.string.mobile_bind));
                break;
            case 103: // 解绑手机
                setToolbarTitle(getString(R.string.mobile_unbind));
                btnConfirm.setText(getString(R.string.account_unbind));
                break;
            // An unknown type closes the screen, but finish() does not return early, so the resend
            // listener below is still attached.
            default:
                finish();
                break;
        }

        //重新获取验证码
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendVerification();
            }
        });
    }

    @OnClick(R.id.btn_confirm)
    public void onClickView() {
        // Validation runs before the fast-click guard, so an empty code shows its field error even
        // on a rapid second tap; the guard then drops duplicate submissions.
        if (!isVerify()) {
            return;
        }
        if (isFastClick()) {
            return;
        }
        showConfirmDialog(isBind() ? R.string.message_sure_bind : R.string.message_sure_unbind, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The code is read when the dialog is confirmed, not when the button was pressed.
                String verificationCode = etCode.getText().toString().trim();
                if (isBind()) {
                    activation(account, verificationCode);
                } else {
                    unBind(account, verificationCode);
                }
            }
        });
    }

    /**
     * 判断验证类型是邮箱验证还者短信验证
     */
    private boolean isTypeEmail() {
        return codeType == 100 ||
                codeType == 101;
    }

    /**
     * 是否为绑定邮箱/手机
     */
    private boolean isBind() {
        return codeType == 100 ||
                codeType == 102;
    }

    /**
     * 激活邮箱手机
     */
    private void activation(final String account, String verificationCode) {
        KeyBoardUtils.collapseSoftInput(this); //收起软键盘
        // The type is captured before the request so the callback uses the value that matched the
        // request that was sent.
        final boolean isEmail = isTypeEmail();
        CustomHttpClient.activateEmailAndPhone(LOG_TAG, account, verificationCode, isTypeEmail(), new VerifyCodeJSONObjectCallback(this) {
            @Override
            public void onSuccess(JSONObject response) {
                ActivateActivity.this.showToast(R.string.member_activation_success);
                Member member = AppSetting.getInstance().getMember();
                if (member != null) {
                    if (isEmail) {
                        // The cached member is edited and saved; with no cached member only the
                        // event and result are sent.
                        member.emailVerified = true;
                        member.email = account;
                    } else {
                        member.mobileVerified = true;
                        member.mobile = account;
                    }
                    AppSetting.getInstance().saveMember(member);
                }
                ActivateActivity.this.postEvent(new MemberEvent(true));
                ActivateActivity.this.setResult(RESULT_OK);
                ActivateActivity.this.finish();
            }

            @Override
            public void onFailError(String error) {
                ActivateActivity.this.showToast(R.string.member_activation_fail);
            }

            @Override
            public void accessDenied() {
                ActivateActivity.this.reLogin();
            }
        });
    }

    /**
     * 解绑邮箱手机
     */
    private void unBind(String account, String verificationCode) {
        KeyBoardUtils.collapseSoftInput(this); //收起软键盘
        final boolean isEmail = isTypeEmail();
        CustomHttpClient.unBindEmailAndPhone(LOG_TAG, account, verificationCode, isEmail, new VerifyCodeJSONObjectCallback(this) {
            @Override
            public void onSuccess(JSONObject response) {
                ActivateActivity.this.showToast(R.string.member_unbind_success);
                Member member = AppSetting.getInstance().getMember();
                if (member != null) {
                    if (isEmail) {
                        // Unbinding clears the address to an empty string rather than null.
                        member.emailVerified = false;
                        member.email = "";
                    } else {
                        member.mobileVerified = false;
                        member.mobile = "";
                    }
                    AppSetting.getInstance().saveMember(member);
                }
                ActivateActivity.this.postEvent(new MemberEvent(true));
                ActivateActivity.this.setResult(RESULT_OK);
                ActivateActivity.this.finish();
            }

            @Override
            public void onFailError(String error) {
                ActivateActivity.this.showToast(R.string.member_unbind_fail);
            }

            @Override
            public void accessDenied() {
                ActivateActivity.this.reLogin();
            }
        });
    }

    /**
     * 判断是否合法
     */
    private boolean isVerify() {
        String code = etCode.getText().toString().trim();
        // The old error is cleared first so it disappears once a code is entered. Only emptiness
        // is checked, not length or format.
        etCode.setError(null);
        boolean valid = true;
        if (TextUtils.isEmpty(code)) {
            etCode.setError(getString(R.string.member_verification_code_required));
            etCode.requestFocus();
            valid = false;
        }
        return valid;
    }

    //计时器
    @Subscribe
    @SuppressWarnings("unused")
    public void CountDownEvent(CountDownEvent countDownEvent) {
        // Reload events, such as the one posted after a resend, are skipped here; only countdown
        // ticks change the label.
        if (countDownEvent == null || countDownEvent.isReload()) {
            return;
        }
        if (countDownEvent.millisUntilFinished > 0) {
            // Seconds left come from integer division, so 42500 ms shows 42. The link stays
            // unclickable until the count reaches zero.
            updateMessage(getString(R.string.member_verification_message, countDownEvent.millisUntilFinished / 1000));
            tvTime.setClickable(false);
        } else {
            updateMessage(getString(R.string.code_reset));
            tvTime.setClickable(true);
        }
    }

    /**
     * 重发验证码
     */
    public void resendVerification() {
        // On success a one-minute CountDownEvent flagged reload is posted; this screen's own
        // handler ignores that event and reacts only to later ticks.
        CustomHttpClient.resendVerification(LOG_TAG, account, isTypeEmail(), isBind(), new VerifyCodeJSONObjectCallback(this) {
            @Override
            public void onSuccess(JSONObject response) {
                ActivateActivity.this.showToast(R.string.send_sms_success);
                ActivateActivity.this.postEvent(CountDownEvent.build(DateUtils.MINUTE_IN_MILLIS).setReload(true));
            }

            @Override
            public void onFailError(String error) {
                ActivateActivity.this.showToast(R.string.member_get_verification_code_fail);
            }

            @Override
            public void accessDenied() {
                ActivateActivity.this.reLogin();
            }
        });
    }

    private void updateMessage(final String message) {
        if (tvTime != null) {
            // Posting to the view queues the text change on its UI thread, whatever thread
            // delivered the event. The null check covers calls made after the views are unbound.
            tvTime.post(new Runnable() {
                @Override
                public void run() {
                    tvTime.setText(Html.fromHtml(message));
                }
            });
        }
    }
}

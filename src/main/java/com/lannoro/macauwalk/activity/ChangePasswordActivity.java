/*
 * Lets a signed-in member set or change a password. initViews loads the member from AppSetting,
 * closes the screen if there is none, and ties the old-password input's visibility to whether the
 * member already has a password. The confirm button runs isVerify, which checks the inputs in a
 * fixed order and flags only the first problem. It then sends the request through
 * CustomHttpClient, tagged with LOG_TAG. The response callback either records that the member now
 * has a password, clears the inputs on failure, or sends the user to log in again, and onDestroy
 * cancels any request still pending under that tag.
 */
package com.lannoro.macauwalk.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.lib.util.KeyBoardUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.VerifyCodeJSONObjectCallback;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.model.Member;

import org.json.JSONObject;

public class ChangePasswordActivity extends CustomActivity {
    @Bind(R.id.et_old_password)
    EditText oldPasswordEdittext;
    @Bind(R.id.et_new_password)
    EditText newPasswordEdittext;
    @Bind(R.id.et_confirm_new_password)
    EditText confirmPasswordEdittext;
    @Bind(R.id.old_password_content)
    View oldPasswordContent;

    /**
     * Loaded in initViews; isVerify reads hasPassword from it, so validation depends on initViews
     * having found a member.
     */
    Member member;

    @Override
    protected void onDestroy() {
        // This is the same LOG_TAG passed to changePassword, so leaving the screen cancels a
        // pending password request.
        OkHttpUtils.getInstance().cancelTag(LOG_TAG);
        super.onDestroy();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_change_password, true);
        supportToolbar();
        setToolbarTitle(getString(R.string.member_change_password));
    }

    @Override
    protected void initViews() {
        super.initViews();

        member = AppSetting.getInstance().getMember();
        // Without a signed-in member there is nothing to change, so the screen closes before any
        // field is touched.
        if(member == null){
            finish();
            return;
        }
        setVisibility(member.hasPassword, oldPasswordEdittext, oldPasswordContent);
    }

    @Override
    protected void initData() {

    }

    @OnClick(R.id.btn_confirm)
    public void changePassword() {
        doChangePassword();
    }

    /**
     * 重置所有输入框
     */
    private void resetViews() {
        oldPasswordEdittext.setText("");
        newPasswordEdittext.setText("");
        confirmPasswordEdittext.setText("");
    }

    /**
     * 修改密码
     */
    private void doChangePassword() {
        if (isVerify()) {
            KeyBoardUtils.collapseSoftInput(this);
            String oldPassword = oldPasswordEdittext.getText().toString().trim();
            String newPassword = newPasswordEdittext.getText().toString().trim();
            // For a member without a password the old field is blank, and the member's uid from
            // AppSetting is sent in its place when one exists.
            if(TextUtils.isEmpty(oldPassword) && AppSetting.getInstance().hasUid()){
                oldPassword = AppSetting.getInstance().getMember().uid;
            }
            CustomHttpClient.changePassword(LOG_TAG, oldPassword, newPassword,
                    new VerifyCodeJSONObjectCallback(this) {
                        @Override
                        public void onSuccess(JSONObject response) {
                            Member member = AppSetting.getInstance().getMember();
                            if (member != null) {
                                // Once hasPassword is recorded, the next visit shows and requires
                                // the old-password field.
                                member.hasPassword = true;
                                AppSetting.getInstance().setMember(member);
                            }
                            showToast(R.string.member_change_password_success);
                            finish();
                        }

                        @Override
                        public void incorrectPassword() {
                            showToast(getString(R.string.oldPassword_error));
                            // Both failure paths clear all three inputs, so the user retypes
                            // everything.
                            resetViews();
                        }

                        @Override
                        public void onFailError(String error) {
                            showToast(R.string.member_change_password_fail);
                            resetViews();
                        }

                        @Override
                        public void accessDenied() {
                            reLogin();
                        }
                    });
        }
    }

    /**
     * 验证输入文本的合法性
     *
     * @return 是否验证成功
     */
    private boolean isVerify() {
        boolean verify = false;
        String oldPassword = oldPasswordEdittext.getText().toString().trim();
        String newPassword = newPasswordEdittext.getText().toString().trim();
        String enterPassword = confirmPasswordEdittext.getText().toString().trim();
        // Errors from an earlier attempt are cleared first, so only the current problem is shown.
        oldPasswordEdittext.setError(null);
        newPasswordEdittext.setError(null);
        confirmPasswordEdittext.setError(null);
        // The old password is required only when the member already has one, and the same
        // condition gates the same-as-old check below.
        if(TextUtils.isEmpty(oldPassword) && member.hasPassword){
            oldPasswordEdittext.setError(getString(R.string.member_password_required));
            oldPasswordEdittext.requestFocus();
        }else if (TextUtils.isEmpty(newPassword)) {// 输入新密码为空
            newPasswordEdittext.setError(getString(R.string.member_password_required));
            newPasswordEdittext.requestFocus();
        } else if (oldPassword.equals(newPassword) && member.hasPassword) {
            newPasswordEdittext.setError(getString(R.string.member_password_same));
            newPasswordEdittext.requestFocus();
        } else if (newPassword.length() < 6 || newPassword.length() > 32) {
            newPasswordEdittext.setError(getString(R.string.member_password_length_error));
            newPasswordEdittext.requestFocus();
        } else if (!newPassword.equals(enterPassword)) {
            confirmPasswordEdittext.setError(getString(R.string.member_password_difference));
            confirmPasswordEdittext.requestFocus();
        } else {
            verify = true;
        }
        return verify;
    }

}

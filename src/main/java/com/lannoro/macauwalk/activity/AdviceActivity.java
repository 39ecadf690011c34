/*
 * Feedback form with a content box capped at 300 characters and an optional reply email prefilled
 * from the logged-in member. The submit menu item validates both fields and posts them as a
 * contact form. A response whose success flag is true closes the screen, while a false flag or a
 * network error shows a dialog and keeps the input.
 */
package com.lannoro.macauwalk.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.lib.util.KeyBoardUtils;
import com.lannoro.lib.util.ScreenUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.JSONObjectCallback;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.util.EditTextFilterUtils;
import com.lannoro.macauwalk.util.StringUtils;

import org.json.JSONObject;

public class AdviceActivity extends CustomActivity {

    @Bind(R.id.et_content)
    EditText contentEditText;
    @Bind(R.id.tv_count)
    TextView countTextView;

    @Bind(R.id.et_email)
    EditText emailEditText;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_advice, true);
        setToolbarTitle(getString(R.string.setting_advice));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground, using the content field's
        // window token.
        KeyBoardUtils.hideSoftInput(mContext, contentEditText);
    }

    @Override
    protected void initData() {
        // The email is prefilled only when a member exists and has a non-empty email; otherwise
        // the field keeps its layout state.
        if (AppSetting.getInstance().getMember() != null && !TextUtils.isEmpty(AppSetting.getInstance().getMember().email)) {
            emailEditText.setText(AppSetting.getInstance().getMember().email);
            // 可编辑
            emailEditText.setEnabled(true);
        }
    }

    @Override
    protected void bindEvents() {
        // The counter starts at 0/300 and afterTextChanged keeps it in step, so 12 characters show
        // 12/300.
        countTextView.setText("0/300");
        ViewGroup.LayoutParams layoutParams = contentEditText.getLayoutParams();
        // The box is sized to half the screen width, so a 1080-pixel-wide screen gives a
        // 540-pixel-high field.
        layoutParams.height = (int)(ScreenUtils.getScreenWidth(mContext) * 0.5);
        //输入提交内容的时候过滤监听emoji表情
        EditTextFilterUtils.setEmojiFilter(contentEditText, 300);
        //编辑发生变化时显示字数
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) { //输入完成后的回调
                int num = s.length();
                countTextView.setText(num + "/300");
            }
        });
    }

    @Override
    protected void onDestroy() {
        OkHttpUtils.getInstance().cancelTag(LOG_TAG);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.submit_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the submit item is handled here; any other item falls through to the base class.
        switch (item.getItemId()) {
            case R.id.action_submit://提交
                submit();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 点击提交
     */
    private void submit() {
        String content = contentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            // Whitespace-only content counts as empty, and the field is cleared so the leftover
            // spaces go away.
            contentEditText.setText("");
            contentEditText.requestFocus();
            showToast(R.string.advice_hine);
            return;
        }

        String email = emailEditText.getText().toString().trim();
        // Email is optional: an empty value is sent as is, and only a non-empty value must pass
        // StringUtils.isEmail.
        if (TextUtils.isEmpty(email) || StringUtils.isEmail(email)) {
            doSend(email, content);
        } else {
            // An invalid email enables and focuses its field so the user can correct it.
            emailEditText.setEnabled(true); //可编辑
            emailEditText.requestFocus();
            showToast(R.string.message_email_invalid);
        }
    }

    /**
     * 发送意见
     */
    private void doSend(String email, String content) {
        CustomHttpClient.submitContactForm(LOG_TAG, email, content, new JSONObjectCallback(this) {
            @Override
            public void onError(Throwable t) {
                AdviceActivity.this.showAlertDialog(R.string.message_network_error);
            }

            @Override
            public void onResponse(JSONObject response) {
                // A missing success flag defaults to false and is treated as a failed submission.
                boolean isSuccess = response.optBoolean("success", false);
                if (isSuccess) {
                    AdviceActivity.this.showToast(R.string.advice_submit_success);
                    AdviceActivity.this.finish();
                } else {
                    AdviceActivity.this.showAlertDialog(R.string.message_submit_error);
                }
            }
        });
    }

}

/*
 * Lets a member change their nickname. initData fills the field from the intent extra and keeps
 * that value as oldName. The toolbar confirm item and the keyboard Done action both run
 * changeProfile(), which checks the trimmed text and sends a request only when it differs from
 * oldName. On success the server's "user" object is decoded into the stored Member and a
 * MemberEvent is posted. The new nickname then goes back to the caller with result code 20, and
 * the screen closes. Requests tagged with LOG_TAG are cancelled when the activity is destroyed.
 */
package com.lannoro.macauwalk.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.lib.util.KeyBoardUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.VerifyJSONObjectCallback;
import com.lannoro.macauwalk.event.MemberEvent;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.model.Member;
import com.lannoro.macauwalk.util.EditTextFilterUtils;

import java.util.Date;

import org.json.JSONObject;

public class ProfileNameEditActivity extends CustomActivity {

    @Bind(R.id.nickname_edittext)
    EditText nicknameEdittext;

    /**
     * Nickname passed in by the caller, normalised to "" when absent; an unchanged entry closes
     * the screen without a request.
     */
    String oldName;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_profile_name_edit, true);
    }

    @Override
    protected void initViews() {
        super.initViews();

        setToolbarTitle(getString(R.string.member_nickname));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sure_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancels requests sent with LOG_TAG as their tag, which is the tag changeProfile uses,
        // before the activity is torn down.
        OkHttpUtils.getInstance().cancelTag(LOG_TAG);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sure:
                changeProfile();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void changeProfile() {
        // Trimmed, so " Bob " is compared and sent as "Bob", and whitespace-only input counts as
        // empty.
        String newName = nicknameEdittext.getText().toString().trim();

        if (TextUtils.isEmpty(newName)) {
            showToast(R.string.message_enter_nickname);
            // Clears the field so the spaces left by a whitespace-only entry are removed.
            nicknameEdittext.setText("");
        } else if (newName.equals(oldName)) { //不需要改动，直接关闭
            finish();
        } else {
            // Passes null for gender and birthday; this screen supplies only the nickname.
            changeProfile(newName, null, null);
        }
    }

    @Override
    protected void initData() {
        // Filters emoji from the nickname field, with a limit argument of 20.
        EditTextFilterUtils.setEmojiFilter(nicknameEdittext, 20);
        // getExtras() is not checked, so the caller must start this activity with an extras
        // bundle; the key holds the current nickname.
        oldName = getIntent().getExtras().getString("com.lannoro.macauwalk.EditProfileData", "");
        // getString's default covers a missing key; this maps a stored null to "" as well.
        oldName = TextUtils.isEmpty(oldName) ? "" : oldName;
        nicknameEdittext.setText(oldName);

        // 设置对应的输入法类型
        nicknameEdittext.setImeOptions(EditorInfo.IME_ACTION_DONE);
        nicknameEdittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    changeProfile();
                }
                // Returning false lets the default Done handling run after changeProfile.
                return false;
            }
        });
        KeyBoardUtils.setFocus(nicknameEdittext);
    }

    /**
     * 修改会员信息
     *
     * @param nickname 昵称
     * @param gender   性别
     * @param birthday 出生日期
     */
    private void changeProfile(String nickname, String gender, Date birthday) {
        // Tags the request with LOG_TAG so onDestroy can cancel it; VerifyJSONObjectCallback
        // routes the outcome to onSuccess, accessDenied or onFailError.
        CustomHttpClient.changeProfile(LOG_TAG, nickname, gender, birthday, new VerifyJSONObjectCallback(this) {
            @Override
            public void onSuccess(JSONObject response) {
                Member member = AppSetting.getInstance().getMember();
                // With no cached member, a new Member is filled from the response and saved.
                if (member == null)
                    member = new Member();
                member.decoding(response.optJSONObject("user"));
                AppSetting.getInstance().saveMember(member);
                postEvent(new MemberEvent(true));
                Intent intent = new Intent();
                // Returns the nickname decoded from the server response, not the typed text.
                intent.putExtra("com.lannoro.macauwalk.EditProfileData", member.nickname);
                // The caller receives result code 20 together with the nickname extra.
                setResult(20, intent);
                showToast(R.string.member_change_nickname_success);
                finish();
            }

            @Override
            public void accessDenied() {
                reLogin();
            }

            @Override
            public void onFailError(String errorCode) {
                showToast(R.string.member_change_nickname_failure);
            }
        });
    }

}

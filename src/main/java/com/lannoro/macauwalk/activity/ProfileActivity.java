/*
 * Shows the signed-in member's profile and lets them change the avatar, nickname and gender, open
 * the password screen, or log out. initData fills the views from the Member cached in AppSetting
 * when its profile is already loaded; otherwise loadData fetches the profile from the server
 * first. Both paths end in updateProfile(Member), which sets the views and then calls initItemView
 * for the mobile and password rows. Edits are sent through changeProfile or uploadAvatar, and each
 * successful result is stored in AppSetting and posted on the event bus as a MemberEvent or
 * AvatarEvent. The gender row keeps its "M"/"F" code in genderTextview's tag, which editGender and
 * doneChange read, while the nickname is read from the text itself.
 */
package com.lannoro.macauwalk.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.lib.imageloader.ImageBuilder;
import com.lannoro.lib.okhttp.callback.StringCallback;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomPictureActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.VerifyJSONObjectCallback;
import com.lannoro.macauwalk.application.CustomApplication;
import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.event.AvatarEvent;
import com.lannoro.macauwalk.event.LoginEvent;
import com.lannoro.macauwalk.event.MemberEvent;
import com.lannoro.macauwalk.imageloader.GalleryUtils;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.model.Member;
import com.lannoro.macauwalk.util.FileUtils;
import com.lannoro.macauwalk.util.MobclickAgentUtils;
import com.lannoro.macauwalk.util.RealPathUtils;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Extends CustomPictureActivity, whose picture-choosing flow, started by onChoosePicture, reports
 * back through the progressAlbum and progressCamer overrides below.
 */
public class ProfileActivity extends CustomPictureActivity {

    /**
     * These fields are package-private so ProfileActivity$$ViewBinder can assign them during bind.
     */
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.cardview)
    View cardview;

    @Bind(R.id.head_image)
    ImageView headImage;
    @Bind(R.id.nickname_textview)
    TextView nicknameTextview;
    @Bind(R.id.gender_textview)
    TextView genderTextview;
    @Bind(R.id.mobile_textview)
    TextView mobileTextview;
    @Bind(R.id.editPictureLayout)
    LinearLayout editPictureLayout;
    @Bind(R.id.nicknameLayout)
    LinearLayout nicknameLayout;
    @Bind(R.id.mobileLayout)
    LinearLayout mobileLayout;
    @Bind(R.id.passwordLayout)
    LinearLayout passwordLayout;
    @Bind(R.id.genderLayout)
    LinearLayout genderLayout;

    /**
     * The lint suppression is needed because the two-argument super.onCreate is called instead of
     * super.onCreate(Bundle).
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate is given options with event-bus support switched on, which the
        // @Subscribe handlers below need.
        super.onCreate(savedInstanceState, ActivityOptions.build().supportEventBus(true));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The check runs on every resume, so if the member was logged out while another screen was
        // on top, returning here closes this screen.
        if (!AppSetting.getInstance().isLogined())
            this.finish();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_profile, true);

        setToolbarTitle(getString(R.string.member_profile));
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The swipe gesture starts disabled. The listener passes true, so a failed refresh shows
        // no toast or error view.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNetworkData(true);
            }
        });
        // View.setZ exists only from Lollipop, which matches the @TargetApi on
        // bringRefreshLayoutToFront.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bringRefreshLayoutToFront();
        }
    }

    @Override
    protected void initData() {
        super.initData();

        Member member = AppSetting.getInstance().getMember();
        // A null member or one whose profile has not been loaded triggers a request behind the
        // loading view; otherwise the cached member fills the views with no request.
        if (member == null || !member.loadedProfile)
            loadData();
        else
            updateProfile(member);
    }

    private boolean canIntentVerificationCodeActivity(Member member) {
        return member.mobileVerified && member.emailVerified;
    }

    // 100: bind email, 102: bind mobile
    private boolean isBind(int type) {
        return type == 100
                || type == 102;
    }

    private void startVerificationCodeActivity(Member member, int type) {

        // type > 101 picks the mobile for codes 102 and 103 and the email for 100 and 101. The
        // screen opens only when both contacts are verified or the code is a bind code. Example:
        // email unverified, mobile verified, type 103 gives false on both checks, so the tap does
        // nothing.
        if (canIntentVerificationCodeActivity(member) || isBind(type))
            IntentBuilder.startVerificationCodeActivity(
                    mContext,
                    type > 101 ? member.mobile : member.email,
                    type);
    }

    private void setEmailLayoutListenner(final Member member, final int type) {

    }

    private void setEmailTextviewText(final Member member, int resId) {
        if (canIntentVerificationCodeActivity(member) || !member.emailVerified) {
            Drawable upDrawable = ContextCompat.getDrawable(ProfileActivity.this,
                    R.drawable.arrow);
            upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(),
                    upDrawable.getMinimumHeight());
        }
    }

    private void setMobileLayoutListenner(final Member member,
                                          final int type) {
        mobileLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startVerificationCodeActivity(member, type);
            }
        });

        // WeChat accounts hide the mobile row, but the listener above is still attached.
        if (member.accountType.equals("WECHAT")) {
            mobileLayout.setVisibility(View.GONE);
        }
    }

    private void setMobileTextviewText(final Member member, int resId) {
        // The arrow and the formatted resId text appear only where a tap can open the verification
        // screen. A verified mobile whose email is unverified shows the plain number with no
        // arrow, which matches startVerificationCodeActivity ignoring code 103 in that case.
        if (canIntentVerificationCodeActivity(member) || !member.mobileVerified) {
            // getString inserts the mobile number into the string resource, and Html.fromHtml
            // renders any markup it contains.
            mobileTextview.setText(Html.fromHtml(getString(resId, member.mobile)));

            Drawable upDrawable = ContextCompat.getDrawable(ProfileActivity.this,
                    R.drawable.arrow);
            // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the
            // arrow would have no size.
            upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(),
                    upDrawable.getMinimumHeight());
            mobileTextview.setCompoundDrawables(null, null, upDrawable, null);
        } else {
            mobileTextview.setText(member.mobile);
            mobileTextview.setCompoundDrawables(null, null, null, null);
        }
    }

    private void initItemView() {
        Member member = AppSetting.getInstance().getMember();
        // This is reached from updateProfile and MemberEvent, so losing the member at either point
        // closes the screen.
        if (member == null)
            this.finish();
        else {

            if (member.emailVerified) {
                setEmailTextviewText(member, R.string.member_unbind);
                setEmailLayoutListenner(member, 101);
            } else {
                setEmailTextviewText(member, R.string.member_non_verified);
                setEmailLayoutListenner(member, 100);
            }

            // A verified mobile gets the unbind code 103 (it opens only while the e-mail is
            // verified too), an unverified one the bind code 102.
            if (member.mobileVerified) {
                setMobileTextviewText(member, R.string.member_unbind);
                setMobileLayoutListenner(member, 103);
            } else {
                setMobileTextviewText(member, R.string.member_non_verified);
                setMobileLayoutListenner(member, 102);
            }

            // The password row is shown only for accounts that are not WeChat.
            setVisibility(!member.accountType.equals("WECHAT"), passwordLayout);
        }
    }

    @Subscribe
    public void onEventMainThread(LoginEvent event) {
        // Only a successful login reloads the profile; a LoginEvent with loginStatus false is
        // ignored here.
        if (event.loginStatus) {
            loadData();
        }
    }

    @Subscribe
    public void onEventMainThread(MemberEvent event) {
        // An updated member rebuilds only the mobile and password rows; the avatar, nickname and
        // gender are set only in updateProfile.
        if (event != null && event.updated) {
            initItemView();
        }
    }

    @Override
    protected void onReload() {
        loadData();
    }

    private void loadData() {
        // The full loading view goes with isSwipeRefresh false, so a failure here shows a toast
        // and the error view.
        showLoadingView();

        loadNetworkData(false);
    }

    private void loadNetworkData(final boolean isSwipeRefresh) {
        CustomHttpClient.profileInfo(LOG_TAG, new VerifyJSONObjectCallback() {

            @Override
            public void onSuccess(JSONObject response) {
                // A fresh Member is built from the "user" object and replaces the cached one.
                // Setting loadedProfile lets the next initData skip the request.
                Member member = new Member();
                member.decoding(response.optJSONObject("user"));
                member.loadedProfile = true;
                AppSetting.getInstance().setMember(member);

                postEvent(new MemberEvent(true));

                updateProfile();
            }

            @Override
            public void accessDenied() {
                reLogin();
            }

            @Override
            public void onFailError(String error) {
                // A failed swipe refresh is silent and keeps the current data on screen.
                if (!isSwipeRefresh) {
                    showToast(R.string.message_data_failure);

                    showErrorView();
                }
            }

            @Override
            public void onFinish() {
                // onFinish hides both the loading view and the swipe spinner, whichever one
                // started the request.
                hideLoadingView();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void updateProfile() {
        Member member = AppSetting.getInstance().getMember();
        if (member == null) {
            // With no stored member, a logged-out LoginEvent is posted instead of filling the
            // views.
            EventBus.getDefault().post(new LoginEvent(false));
        } else {
            updateProfile(member);
        }
    }

    private void updateProfile(Member member) {
        mImageLoader.loadImage(member.getAvatar(), headImage,
                ImageBuilder.create()
                        .placeHolder(R.drawable.ic_account)
                        .errorRes(R.drawable.ic_account)
                        .signature(member.getSignature()));

        nicknameTextview.setText(member.nickname);
        // The tags keep the raw values. genderTextview shows the display name from GlobalConsts,
        // while its tag keeps the code that editGender and doneChange read.
        nicknameTextview.setTag(member.nickname);

        genderTextview.setText(GlobalConsts.getGenderName(member.gender));
        genderTextview.setTag(member.gender);

        // initItemView below replaces this text again through setMobileTextviewText.
        mobileTextview.setText(member.mobile);

        initItemView();
    }

    public void doLogout() {
        MobclickAgentUtils.signOut();

        showProgressDialog();

        CustomHttpClient.logout(LOG_TAG, new StringCallback() {

            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onFinish() {

                // The local logout runs in onFinish, and onError and onResponse are empty, so the
                // server's answer does not decide whether the member is signed out here.
                CustomApplication.logout();

                postEvent(new LoginEvent(false));

                showToast(R.string.logout_success);

                hideProgressDialog();

                // The screen closes only if AppSetting no longer reports a login after
                // CustomApplication.logout.
                if (!AppSetting.getInstance().isLogined())
                    finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results without an Intent are ignored, whatever their result code.
        if (data == null)
            return;

        switch (resultCode) {
            case 20:
                // Result code 20 carries the new nickname in this extra. An empty value leaves the
                // text unchanged, and only the view is updated, not AppSetting.
                String nickname = data.getStringExtra("com.lannoro.macauwalk.EditProfileData");
                if (!TextUtils.isEmpty(nickname)) {
                    nicknameTextview.setText(nickname);
                }
                break;
        }
    }

    @OnClick(R.id.nicknameLayout)
    public void editNickname() {
        String name = nicknameTextview.getText().toString();
        // The trimmed nickname is passed on, or "" when the text is empty.
        IntentBuilder.startChangeNameActivity(ProfileActivity.this, TextUtils.isEmpty(name) ? "" : name.trim());
    }

    @OnClick(R.id.genderLayout)
    public void editGender() {
        final String[] genders = getResources().getStringArray(R.array.gender_values);
        String gender = (String) genderTextview.getTag();
        // -1 means no item is preselected. A tag of "M" selects item 0 and any other non-empty tag
        // selects item 1, so "F" gives 1 and a null tag gives -1.
        int chooseItem = -1;
        if (!TextUtils.isEmpty(gender)) {
            chooseItem = gender.equals("M") ? 0 : 1;
        }
        new AlertDialog.Builder(ProfileActivity.this, R.style.CustomAlertDialogStyle)
                .setTitle(R.string.member_choose_gender)
                .setSingleChoiceItems(genders, chooseItem,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                genderTextview.setText(genders[which]);
                                // Index 0 is stored as "M" and any other index as "F", mirroring
                                // the mapping used for chooseItem.
                                genderTextview.setTag(which == 0 ? "M" : "F");
                                doneChange();
                            }
                        })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @OnClick(R.id.passwordLayout)
    public void editPassword() {
        IntentBuilder.startChangePasswordActivity(mContext);
    }

    @OnClick(R.id.btn_logout)
    public void toLogout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                mContext, R.style.CustomAlertDialogStyle);
        builder.setMessage(R.string.member_logout_confirm);
        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doLogout();
                    }
                });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    @OnClick(R.id.head_image)
    public void selectHeadImage() {
        onChoosePicture();
    }

    @Override
    protected void progressAlbum(Intent data) {
        // The content URI is turned into a file path; an empty path is ignored by progressImage.
        String filepath = RealPathUtils.getRealPathFromURI(mContext, data.getData());

        progressImage(filepath);
    }

    @Override
    protected void progressAlbum(List<String> images) {
        // Only the first image is used, and an empty list does nothing.
        if (!images.isEmpty())
            progressImage(images.get(0));
    }

    @Override
    protected void progressCamer(String photoPath) {
        progressImage(photoPath);
    }

    private void progressImage(String filepath) {
        // A null or empty path skips cropping. Otherwise the crop result's first image is
        // compressed, with 512 * 1024L passed as the limit argument, before upload.
        if (!TextUtils.isEmpty(filepath)) {
            GalleryUtils.openCrop(mContext, filepath, new GalleryUtils.OnImageCallback() {
                @Override
                public void onResult(List<String> images) {
                    File file = FileUtils.compressUploadImage(mContext, images.get(0), 512 * 1024L);
                    // A null or missing file shows the error toast instead of starting an upload.
                    if (file == null || !file.exists())
                        showToast(R.string.error_file_exists_fail);
                    else
                        uploadAvatar(file);
                }
            });
        }
    }

    private void uploadAvatar(File file) {
        final Member member = AppSetting.getInstance().getMember();
        // With no stored member, nothing is uploaded and no message is shown.
        if (member != null) {
            CustomHttpClient.uploadAvatar(LOG_TAG, member.uid, file, new VerifyJSONObjectCallback(this) {
                @Override
                public void onSuccess(JSONObject response) {
                    // The member is read again when the response arrives instead of using the
                    // captured one, and nothing happens if it has been cleared meanwhile.
                    Member member = AppSetting.getInstance().getMember();
                    if (member != null) {
                        String avatar = response.optString("avatar");
                        // An empty avatar field skips the save and the success toast, but the
                        // image is still reloaded and AvatarEvent is still posted.
                        if (!TextUtils.isEmpty(avatar)) {
                            member.avatar = avatar;
                            AppSetting.getInstance().saveMember(member);
                            showToast(getString(R.string.revise_avatar_success));
                        }
                        mImageLoader.loadImage(member.getAvatar(), headImage,
                                ImageBuilder.create()
                                        .placeHolder(R.drawable.ic_account)
                                        .errorRes(R.drawable.ic_account)
                                        .signature(member.getSignature(true)));

                        postEvent(new AvatarEvent(true));
                    }
                }

                @Override
                public void accessDenied() {
                    reLogin();
                }

                @Override
                public void onFailError(String error) {
                    showToast(R.string.member_upload_avatar_failure);
                }
            });
        }
    }

    private void doneChange() {
        String nickname = nicknameTextview.getText().toString();
        // The nickname comes from the view's text and the gender from its tag, so both include
        // edits not yet saved.
        String gender = (String) genderTextview.getTag();

        // A request is sent only when the cached member reports a difference; the birthday is
        // always passed as null.
        if (AppSetting.getInstance().getMember().isChanged(nickname, gender))
            changeProfile(nickname, gender, null);
    }

    private void changeProfile(String nickname, String gender, Date birthday) {
        showProgressDialog();
        CustomHttpClient.changeProfile(LOG_TAG,
                nickname, gender, birthday, new VerifyJSONObjectCallback() {

                    @Override
                    public void onSuccess(JSONObject response) {

                        Member member = AppSetting.getInstance().getMember();
                        // If the member was cleared during the request, a new Member is decoded
                        // from the response and saved.
                        if (member == null) {
                            member = new Member();
                        }
                        member.decoding(response.optJSONObject("user"));
                        AppSetting.getInstance().saveMember(member);

                        postEvent(new MemberEvent(true));

                        // updateProfile reads the saved member back and refills the views, which
                        // resets the gender tag to the server's value.
                        updateProfile();

                        showToast(R.string.member_change_profile_success);
                    }

                    @Override
                    public void accessDenied() {
                        reLogin();
                    }

                    @Override
                    public void onFailError(String error) {

                        // On failure the edited nickname text and gender tag stay in the views and
                        // are not reverted.
                        showToast(R.string.member_change_profile_failure);
                    }

                    @Override
                    public void onFinish() {

                        hideProgressDialog();
                    }
                });
    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    private void bringRefreshLayoutToFront() {
        // The refresh layout is lifted 10 above the card's z so its spinner draws over the card;
        // for example, a card at z 4 puts the layout at z 14.
        float z = cardview.getZ();
        swipeRefreshLayout.setZ(z + 10);
    }
}

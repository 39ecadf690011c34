/*
 * Drives member features end to end, from app start through the me tab, against the test server
 * reached through AppTestBase. It covers registration, password and WeChat login, password reset
 * and change, profile edits including an avatar upload through the gallery picker, mobile binding
 * across a restart, messages, feedback, push binding, and the about and cache rows. Each job
 * checks both what the screen or toast shows and what the server store or AppSetting holds; a
 * second group drives rejected input and failing calls. Helpers make unique mobiles, seed members
 * straight into the store under its lock, and chain screens in the order the app needs.
 */
package com.lannoro.macauwalk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.kyleduo.switchbutton.SwitchButton;
import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.macauwalk.activity.ActivateActivity;
import com.lannoro.macauwalk.activity.AppStartActivity;
import com.lannoro.macauwalk.activity.AdviceActivity;
import com.lannoro.macauwalk.activity.ChangePasswordActivity;
import com.lannoro.macauwalk.activity.LoginActivity;
import com.lannoro.macauwalk.activity.MainActivity;
import com.lannoro.macauwalk.activity.MessageListActivity;
import com.lannoro.macauwalk.activity.NotificationActivity;
import com.lannoro.macauwalk.activity.ProfileActivity;
import com.lannoro.macauwalk.activity.ProfileNameEditActivity;
import com.lannoro.macauwalk.activity.RegisterActivity;
import com.lannoro.macauwalk.activity.ResetPasswordActivity;
import com.lannoro.macauwalk.activity.VerificationCodeActivity;
import com.lannoro.macauwalk.activity.WebViewActivity;
import com.lannoro.macauwalk.dialog.PictureDialog;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.model.Member;
import com.lannoro.macauwalk.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import cn.finalteam.galleryfinal.GalleryPickActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Member jobs, each driven from the app's start through the "me" tab. */
public class MemberJobsTest extends AppTestBase {

    /** Permissions answered, so no prompt comes between screens. */
    @Before
    public void grantPermissions() {
        // Granted on the application before any screen starts, so checks made while a screen is
        // created already see them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    @Test
    public void registerWithServerCodeThenLoggedIn() {
        MainActivity main = meTab();
        LoginActivity login = openLogin(main);
        tap(login, R.id.nav_register);
        RegisterActivity reg = next(RegisterActivity.class);
        // A fresh mobile is needed because the store keeps every registration. The code the server
        // sent for it is read back from the server and typed in.
        String mobile = newMobile();
        type(reg, R.id.register_phone, mobile);
        tap(reg, R.id.btn_send_code);
        waitFor("code sent", () -> server.lastCode(mobile) != null);
        type(reg, R.id.register_verification_code, server.lastCode(mobile));
        type(reg, R.id.register_password, "abc123");
        tap(reg, R.id.btn_register);
        // Success shows as the login screen finishing, then as the stored uid matching the
        // server's record for the mobile.
        waitFor("logged in", login::isFinishing);
        assertEquals(server.store().memberByLogin(mobile).optString("uid"), AppSetting.getInstance().getMember().uid);
        // The me tab hides its login button once a member is stored.
        assertEquals(View.GONE, main.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void loginWithPasswordFailsWhenWrongAndSessionCarriesLaterCalls() {
        MainActivity main = meTab();
        LoginActivity login = openLogin(main);
        // Empty fields are rejected at once with a toast; the check needs no wait, so it runs
        // before any call.
        tap(login, R.id.btn_login);
        assertEquals(str(R.string.member_account_required), toast());
        // 13800000000 is a member the server already holds; 000000 is the wrong password and
        // 123456 the right one for it.
        type(login, R.id.et_username, "13800000000");
        type(login, R.id.et_password, "000000");
        tap(login, R.id.btn_login);
        waitFor("wrong password", () -> str(R.string.member_incorrect_account_password).equals(toast()));
        // A failed login clears only the password field and keeps the screen open.
        assertEquals("", text(login, R.id.et_password));
        assertFalse(login.isFinishing());
        type(login, R.id.et_password, "123456");
        tap(login, R.id.btn_login);
        waitFor("logged in", login::isFinishing);
        assertEquals("M10001", AppSetting.getInstance().getMember().uid);
        waitFor("nickname on the me tab", () -> shows(main, "澳门游客"));
        tap(main, R.id.headImage);
        ProfileActivity profile = next(ProfileActivity.class);
        // The profile's email and loadedProfile flag come from a later call. Seeing them shows
        // that the session from the login carries over to that call.
        waitFor("profile from the session", () -> "tester@example.com".equals(AppSetting.getInstance().getMember().email)
                && AppSetting.getInstance().getMember().loadedProfile);
        assertEquals("澳门游客", text(profile, R.id.nickname_textview));
    }

    @Test
    public void wechatLoginSaysNotInstalledThenLogsInWithCallbackCode() throws Exception {
        MainActivity main = meTab();
        LoginActivity login = openLogin(main);
        // With no WeChat app installed, the button gives the not-installed toast.
        tap(login, R.id.btn_wechat);
        assertEquals(str(R.string.login_wechat_noinstalled), toast());
        // A code unique to this run lets the server record be tied to this login.
        String code = "wx-code-" + System.nanoTime();
        // The answer is delivered straight to the callback screen, as the WeChat app would after
        // the user approves.
        wechatAnswers(code, BaseResp.ErrCode.ERR_OK);
        waitFor("logged in", login::isFinishing);
        Member m = AppSetting.getInstance().getMember();
        assertEquals("WECHAT", m.accountType);
        JSONObject onServer = server.store().member(m.uid);
        // The server keeps the code it received under _wechat on the member, which ties that
        // member to this login.
        assertEquals(code, onServer.optString("_wechat"));
        waitFor("nickname on the me tab", () -> shows(main, onServer.optString("nickname")));
    }

    @Test
    public void forgottenPasswordByMobileCodeThenLoginWithNewOne() throws Exception {
        String mobile = newMobile();
        // Seeded straight into the server store with only a mobile and a password, skipping
        // registration.
        addMember(mobile, "", "old111");
        MainActivity main = meTab();
        LoginActivity login = openLogin(main);
        tap(login, R.id.tv_forget_password);
        VerificationCodeActivity verify = next(VerificationCodeActivity.class);
        // The et_email field takes the mobile here, as the account can be either.
        type(verify, R.id.et_email, mobile);
        tap(verify, R.id.btn_verification);
        ResetPasswordActivity reset = next(ResetPasswordActivity.class);
        // The code is the one the server issued for this mobile.
        resetPassword(reset, server.lastCode(mobile), "new222", "new222");
        waitFor("reset", reset::isFinishing);
        assertEquals("new222", server.store().memberByLogin(mobile).optString("_password"));
        // The reset screen's result is handed to the verification screen, which then finishes too,
        // leaving the login screen on top.
        returnResult(verify, reset);
        assertTrue(verify.isFinishing());
        submitLogin(login, mobile, "new222");
        assertEquals(mobile, AppSetting.getInstance().getMember().mobile);
    }

    @Test
    public void changePasswordFromProfile() throws Exception {
        String mobile = newMobile();
        addMember(mobile, "", "old111");
        // Logs in and opens the screen behind the profile's password row.
        ChangePasswordActivity change = profileScreen(mobile, "old111", R.id.passwordLayout, ChangePasswordActivity.class);
        changePassword(change, "old111", "new333");
        waitFor("changed", change::isFinishing);
        assertEquals(str(R.string.member_change_password_success), toast());
        assertEquals("new333", server.store().memberByLogin(mobile).optString("_password"));
    }

    @Test
    public void profileChangesNicknameGenderAndAvatar() throws Exception {
        String mobile = newMobile();
        JSONObject m = addMember(mobile, "", "pw1234");
        MainActivity main = meTab();
        login(main, mobile, "pw1234");
        ProfileActivity profile = openProfile(main);

        tap(profile, R.id.nicknameLayout);
        ProfileNameEditActivity edit = next(ProfileNameEditActivity.class);
        // A nickname of only spaces counts as empty.
        type(edit, R.id.nickname_edittext, "  ");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_sure));
        assertEquals(str(R.string.message_enter_nickname), toast());
        type(edit, R.id.nickname_edittext, "小澳");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_sure));
        waitFor("nickname saved", edit::isFinishing);
        // The profile shows the new nickname only after the edit screen's result is handed back.
        returnResult(profile, edit);
        assertEquals("小澳", text(profile, R.id.nickname_textview));
        // m is the same object the server store holds, so it reflects the server's change.
        assertEquals("小澳", m.optString("nickname"));

        tap(profile, R.id.genderLayout);
        // Gender is picked from a list dialog; item 1 is expected to set gender F on the server.
        ListView genders = alert().getListView();
        genders.performItemClick(genders.getAdapter().getView(1, null, genders), 1, 1);
        waitFor("gender saved", () -> "F".equals(m.optString("gender")));
        waitFor("gender shown", () -> str(R.string.member_change_profile_success).equals(toast()));
        assertEquals("F", AppSetting.getInstance().getMember().gender);

        // An 8×8 PNG written into the cache dir makes the picked file a readable image.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "png", picture);
        tap(profile, R.id.head_image);
        settle(100);
        // The picture dialog is a fragment, and its album option opens the gallery screen.
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (f instanceof PictureDialog) {
                ((PictureDialog) f).getDialog().findViewById(R.id.tv_album).performClick();
            }
        }
        // The gallery screen starts a system picker with ACTION_PICK. Its result is fed back
        // carrying the file's URI, as a picker app would.
        Activity pick = next(GalleryPickActivity.class);
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(pick).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor("avatar uploaded", () -> str(R.string.revise_avatar_success).equals(toast()));
        // The stored avatar path lies under /files/ on the server, and the member kept locally
        // gets the same value.
        assertTrue(m.optString("avatar").contains("/files/"));
        assertEquals(m.optString("avatar"), AppSetting.getInstance().getMember().avatar);
    }

    @Test
    public void bindMobileSurvivesRestartThenUnbindAndLogout() throws Exception {
        // A unique email keeps this member apart from others in the store; it starts with no
        // mobile.
        String email = "bind" + System.nanoTime() + "@example.com";
        JSONObject m = addMember("", email, "pw1234");
        VerificationCodeActivity verify = profileScreen(email, "pw1234", R.id.mobileLayout, VerificationCodeActivity.class);
        String mobile = newMobile();
        // Asking a code for a fresh mobile and entering it binds that mobile.
        ActivateActivity activate = activate(verify, mobile, true);
        waitFor("bound", activate::isFinishing);
        assertEquals(mobile, m.optString("mobile"));
        // As in the reset job, the activation result is handed back so the verification screen
        // finishes.
        returnResult(verify, activate);
        assertTrue(verify.isFinishing());

        restart();
        // After the restart, the member read back carries the bound mobile and its verified flag.
        assertEquals(mobile, AppSetting.getInstance().getMember().mobile);
        assertTrue(AppSetting.getInstance().getMember().mobileVerified);
        MainActivity again = meTabAfterRestart();
        ProfileActivity shown = openProfile(again);
        waitFor("mobile shown", () -> shows(shown, mobile));
        // With a mobile already bound, the same row and the same code steps unbind it.
        tap(shown, R.id.mobileLayout);
        ActivateActivity unbind = activate(next(VerificationCodeActivity.class), mobile, true);
        waitFor("unbound", unbind::isFinishing);
        assertEquals("", m.optString("mobile"));
        assertFalse(AppSetting.getInstance().getMember().mobileVerified);
        tap(shown, R.id.btn_logout);
        // Logging out asks for confirmation. Afterwards the profile closes and the me tab shows
        // its login button again.
        confirm();
        waitFor("logged out", shown::isFinishing);
        assertFalse(AppSetting.getInstance().isLogined());
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void messagesListMarkAllReadAndDelete() throws Exception {
        String mobile = newMobile();
        String uid = addMember(mobile, "", "pw1234").optString("uid");
        // Two messages are seeded for this member only; messagesOf selects them by the _uid field.
        server.store().addMessage(uid, "第一条", "a");
        server.store().addMessage(uid, "第二条", "b");
        MainActivity main = meTab();
        login(main, mobile, "pw1234");
        tap(main, R.id.message_layout);
        MessageListActivity list = next(MessageListActivity.class);
        waitFor("messages listed", () -> shows(list, "第一条") && shows(list, "第二条"));
        Toolbar bar = list.findViewById(R.id.toolbar);
        // The item may not be in the toolbar menu at once, so the test waits for it before taking
        // it.
        waitFor("menu shown", () -> bar.getMenu().findItem(R.id.action_have_read) != null);
        MenuItem allRead = bar.getMenu().findItem(R.id.action_have_read);
        // The all-read item shows while an unread message exists and hides once none is left.
        waitFor("all-read offered while one is unread", allRead::isVisible);
        list.onOptionsItemSelected(allRead);
        // The all-read action asks for confirmation before it changes anything on the server.
        confirm();
        waitFor("all read on the server", () -> messagesOf(uid).stream().allMatch(x -> x.optBoolean("readed")));
        waitFor("menu hidden once nothing is unread", () -> !allRead.isVisible());
        // Which message the delete removes is not fixed here. So the survivor is read from the
        // server, and the other title must vanish from the list.
        tap(list, R.id.btn_delete);
        confirm();
        waitFor("one deleted", () -> messagesOf(uid).size() == 1);
        String kept = messagesOf(uid).get(0).optString("title");
        String gone = kept.equals("第一条") ? "第二条" : "第一条";
        waitFor("row removed", () -> !shows(list, gone));
        assertTrue(shows(list, kept));
    }

    @Test
    public void feedbackChecksEmptyContentThenSends() {
        MainActivity main = meTab();
        tap(main, R.id.advice_layout);
        AdviceActivity advice = next(AdviceActivity.class);
        // The count before submitting locates this test's entry, since feedback from other tests
        // stays in the store.
        int before = server.store().feedback.size();
        // Empty content is rejected first, then an invalid email, each with a toast that needs no
        // wait.
        advice.onOptionsItemSelected(new RoboMenuItem(R.id.action_submit));
        assertEquals(str(R.string.advice_hine), toast());
        type(advice, R.id.et_content, "希望增加更多路线");
        type(advice, R.id.et_email, "not-an-email");
        advice.onOptionsItemSelected(new RoboMenuItem(R.id.action_submit));
        assertEquals(str(R.string.message_email_invalid), toast());
        type(advice, R.id.et_email, "fan@example.com");
        advice.onOptionsItemSelected(new RoboMenuItem(R.id.action_submit));
        waitFor("sent", advice::isFinishing);
        assertEquals(str(R.string.advice_submit_success), toast());
        JSONObject f = server.store().feedback.get(before);
        assertEquals("希望增加更多路线", f.optString("content"));
        assertEquals("fan@example.com", f.optString("email"));
    }

    @Test
    public void pushNotificationsOffAndOn() throws Exception {
        String mobile = newMobile();
        String uid = addMember(mobile, "", "pw1234").optString("uid");
        MainActivity main = meTab();
        login(main, mobile, "pw1234");
        // At login, the push service binds the member's uid as its account.
        CloudPushService push = PushServiceFactory.getCloudPushService();
        waitFor("bound at login", () -> uid.equals(push.getBoundAccount()));

        tap(main, R.id.notification_layout);
        // controller() returns the lifecycle handle. The test pauses the screen after flipping the
        // switch and only then waits, so the unbind is tied to leaving the screen.
        ActivityController<NotificationActivity> off = controller(NotificationActivity.class);
        SwitchButton sw = off.get().findViewById(R.id.switch_btn_system);
        assertTrue(sw.isChecked());
        sw.performClick();
        off.pause();
        waitFor("unbound", () -> push.getBoundAccount() == null);
        assertFalse(AppSetting.getInstance().getSystemNotification());

        // Reopened, the screen shows the saved off state, and switching it on binds the uid again.
        tap(main, R.id.notification_layout);
        ActivityController<NotificationActivity> on = controller(NotificationActivity.class);
        SwitchButton sw2 = on.get().findViewById(R.id.switch_btn_system);
        assertFalse(sw2.isChecked());
        sw2.performClick();
        on.pause();
        waitFor("bound again", () -> uid.equals(push.getBoundAccount()));
        assertTrue(AppSetting.getInstance().getSystemNotification());
    }

    @Test
    public void meTabLoggedOutAboutPageAndCache() throws Exception {
        // A 4 KB file in the cache dir gives the cache row a size to show and something for
        // clearing to delete.
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        Files.write(junk.toPath(), new byte[4096]);
        MainActivity main = meTab();
        // Logged out, the me tab shows the login button and hides the avatar and nickname.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.headImage).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.nickname_textview).getVisibility());

        tap(main, R.id.about_layout);
        WebViewActivity about = next(WebViewActivity.class);
        assertTrue(shows(about, str(R.string.setting_about)));
        // The about page arrives as HTML data loaded with a base URL, so its markup is read from
        // the WebView shadow.
        String html = shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("客服电话"));

        TextView size = main.findViewById(R.id.clear_cache_textview);
        waitFor("cache size shown", () -> size.getText().length() > 0);
        tap(main, R.id.clear_cache_layout);
        confirm();
        // Clearing empties the size text and deletes the cache files.
        waitFor("cache cleared", () -> size.getText().length() == 0);
        assertFalse(junk.exists());
    }

    @Test
    public void memberSavedBeforeRestartIsLoggedInAfterItWithAccountType() throws Exception {
        MainActivity main = meTab();
        LoginActivity login = openLogin(main);
        // Logs in through WeChat so that the stored member has account type WECHAT.
        wechatAnswers("wx-restart-" + System.nanoTime(), BaseResp.ErrCode.ERR_OK);
        waitFor("logged in", login::isFinishing);
        String nickname = AppSetting.getInstance().getMember().nickname;

        restart();
        MainActivity again = meTabAfterRestart();
        assertTrue(shows(again, nickname));
        assertEquals("WECHAT", AppSetting.getInstance().getMember().accountType);
        ProfileActivity profile = openProfile(again);
        // WeChat members get no password or mobile rows on the profile.
        assertEquals(View.GONE, profile.findViewById(R.id.passwordLayout).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.mobileLayout).getVisibility());
    }

    // ---- rules and error paths the jobs rest on ----

    @Test
    public void registerRejectsShortPasswordUsedMobileAndWrongCode() {
        // Each failure is checked in turn: a mobile already in use when asking for a code, a
        // five-character password, then a code with a leading x that the server refuses.
        MainActivity main = meTab();
        tap(openLogin(main), R.id.nav_register);
        RegisterActivity reg = next(RegisterActivity.class);
        type(reg, R.id.register_phone, "13800000000");
        tap(reg, R.id.btn_send_code);
        waitFor("used mobile", () -> str(R.string.phone_in_use).equals(toast()));
        String mobile = newMobile();
        type(reg, R.id.register_phone, mobile);
        tap(reg, R.id.btn_send_code);
        waitFor("code sent", () -> server.lastCode(mobile) != null);
        type(reg, R.id.register_verification_code, "x" + server.lastCode(mobile));
        type(reg, R.id.register_password, "abc12");
        tap(reg, R.id.btn_register);
        // The length rule shows as an EditText error, not a toast, and needs no wait.
        assertEquals(str(R.string.member_password_length_error), ((EditText) view(reg, R.id.register_password)).getError().toString());
        type(reg, R.id.register_password, "abc123");
        tap(reg, R.id.btn_register);
        waitFor("wrong code", () -> str(R.string.verification_code_incorrect).equals(toast()));
        assertFalse(reg.isFinishing());
        // No member was created for the mobile.
        assertNull(server.store().memberByLogin(mobile));
    }

    @Test
    public void wechatCancelRefusalAndEmptyResponse() {
        MainActivity main = meTab();
        LoginActivity login = openLogin(main);
        tap(login, R.id.btn_wechat);
        // Counting members first shows that no failing path created one.
        int members = server.store().members.size();
        // After a user cancel, the latest toast is still the not-installed one from the tap above,
        // so cancelling shows no other message.
        wechatAnswers(null, BaseResp.ErrCode.ERR_USER_CANCEL);
        settle(200);
        assertEquals(str(R.string.login_wechat_noinstalled), toast());
        // A refused authorisation gives the network-error toast.
        wechatAnswers(null, BaseResp.ErrCode.ERR_AUTH_DENIED);
        assertEquals(str(R.string.message_network_error), toast());
        // Toasts are reset, so the next check sees only what a null response produces.
        ShadowToast.reset();
        // A callback screen built directly gets a null response; it must finish and toast the
        // network error.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(null);
        assertTrue(entry.isFinishing());
        assertEquals(str(R.string.message_network_error), toast());
        settle(200);
        assertFalse(login.isFinishing());
        assertFalse(AppSetting.getInstance().isLogined());
        assertEquals(members, server.store().members.size());
    }

    @Test
    public void forgottenPasswordUnknownAccountAndWrongCode() throws Exception {
        MainActivity main = meTab();
        tap(openLogin(main), R.id.tv_forget_password);
        VerificationCodeActivity verify = next(VerificationCodeActivity.class);
        // A fresh mobile belongs to no member, so the server answers that the account does not
        // exist.
        type(verify, R.id.et_email, newMobile());
        tap(verify, R.id.btn_verification);
        waitFor("unknown account", () -> str(R.string.account_not_exist).equals(toast()));
        String mobile = newMobile();
        addMember(mobile, "", "old111");
        type(verify, R.id.et_email, mobile);
        tap(verify, R.id.btn_verification);
        ResetPasswordActivity reset = next(ResetPasswordActivity.class);
        // Mismatched passwords are caught on the screen as a field error. Once they match, the
        // server refuses the wrong code and the stored password stays.
        resetPassword(reset, "x" + server.lastCode(mobile), "new222", "new223");
        assertEquals(str(R.string.member_password_difference),
                ((EditText) view(reset, R.id.et_confirm_new_password)).getError().toString());
        type(reset, R.id.et_confirm_new_password, "new222");
        tap(reset, R.id.btn_confirm);
        waitFor("wrong code", () -> str(R.string.verification_code_incorrect).equals(toast()));
        assertEquals("old111", server.store().memberByLogin(mobile).optString("_password"));
    }

    @Test
    public void changePasswordWrongOldThenSessionLostLogsOut() throws Exception {
        String mobile = newMobile();
        addMember(mobile, "", "old111");
        ChangePasswordActivity change = profileScreen(mobile, "old111", R.id.passwordLayout, ChangePasswordActivity.class);
        // A wrong old password clears the new-password field and leaves the server's password as
        // it was.
        changePassword(change, "bad111", "new333");
        waitFor("wrong old password", () -> str(R.string.oldPassword_error).equals(toast()));
        assertEquals("", text(change, R.id.et_new_password));
        assertEquals("old111", server.store().memberByLogin(mobile).optString("_password"));

        // Dropping OkHttp's cookies loses the session. The next change then fails authentication,
        // the member is logged out, and the login screen opens.
        OkHttpUtils.getInstance().clearCookie();
        changePassword(change, "old111", "new333");
        next(LoginActivity.class);
        assertEquals(str(R.string.member_authentication_failure), toast());
        assertFalse(AppSetting.getInstance().isLogined());
        assertEquals("old111", server.store().memberByLogin(mobile).optString("_password"));
    }

    @Test
    public void bindMobileRejectsUsedMobileAndWrongCode() throws Exception {
        String email = "bind" + System.nanoTime() + "@example.com";
        JSONObject m = addMember("", email, "pw1234");
        VerificationCodeActivity verify = profileScreen(email, "pw1234", R.id.mobileLayout, VerificationCodeActivity.class);
        // A mobile another member already holds is refused when a code is asked for it.
        type(verify, R.id.et_email, "13800000000");
        tap(verify, R.id.btn_verification);
        waitFor("used mobile", () -> str(R.string.phone_in_use).equals(toast()));
        String mobile = newMobile();
        // A wrong code leaves the activation screen open and the member still without a mobile.
        ActivateActivity activate = activate(verify, mobile, false);
        waitFor("wrong code", () -> str(R.string.verification_code_incorrect).equals(toast()));
        assertFalse(activate.isFinishing());
        assertEquals("", m.optString("mobile"));
    }

    // ---- helpers ----

    private static int mobiles;

    /** A mobile number no other test uses (the server lives as long as the JVM). */
    static String newMobile() {
        // Builds 137, then four digits from the microsecond clock, then four from a counter. For
        // example, a clock part of 421 on the third call gives 13704210003. Past 9999 calls the
        // counter part grows to five digits.
        return String.format("137%04d%04d", System.nanoTime() / 1000 % 10000, ++mobiles);
    }

    static JSONObject addMember(String mobile, String email, String password) throws Exception {
        // Shapes a server member record: the uid is T plus the store's next id, each verified flag
        // is set when its account is non-empty, and the password sits in the _password field the
        // tests read back.
        JSONObject m = new JSONObject().put("uid", "T" + server.store().newId()).put("nickname", "")
                .put("registerMethod", "EC").put("gender", "").put("avatar", "").put("email", email)
                .put("emailVerified", !email.isEmpty()).put("mobile", mobile).put("mobileVerified", !mobile.isEmpty())
                .put("_password", password);
        // Locks on the store object around list access, as messagesOf does.
        synchronized (server.store()) {
            server.store().members.add(m);
        }
        return m;
    }

    static List<JSONObject> messagesOf(String uid) {
        synchronized (server.store()) {
            // Copies the matches into a new list while holding the lock, so callers can read it
            // after the lock is released.
            return server.store().messages.stream().filter(x -> uid.equals(x.optString("_uid"))).collect(Collectors.toList());
        }
    }

    /** The WeChat app hands its login answer to the app's callback screen. */
    static void wechatAnswers(String code, int errCode) {
        // The callback screen reads errCode and code; code is null for the failure answers.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        wechatAnswers(resp, WXEntryActivity.class);
    }

    /**
     * Types the new password twice, so the confirmation always matches.
     */
    static void changePassword(ChangePasswordActivity change, String oldPassword, String newPassword) {
        type(change, R.id.et_old_password, oldPassword);
        type(change, R.id.et_new_password, newPassword);
        type(change, R.id.et_confirm_new_password, newPassword);
        tap(change, R.id.btn_confirm);
    }

    /**
     * Unlike changePassword, the confirmation is passed separately so a mismatch can be tested.
     */
    static void resetPassword(ResetPasswordActivity reset, String code, String password, String confirmation) {
        type(reset, R.id.et_code, code);
        type(reset, R.id.et_new_password, password);
        type(reset, R.id.et_confirm_new_password, confirmation);
        tap(reset, R.id.btn_confirm);
    }

    /** The member logged in, on the screen that the profile's row opens. */
    static <T extends Activity> T profileScreen(String account, String password, int row, Class<T> screen) {
        // Starts from a fresh main screen each time. The row id picks which screen the profile
        // opens, and screen is the class next() must find.
        MainActivity main = meTab();
        login(main, account, password);
        tap(openProfile(main), row);
        return next(screen);
    }

    /** Asks a code for the mobile, enters it (or a wrong one) on the activation screen and confirms the binding. */
    static ActivateActivity activate(VerificationCodeActivity verify, String mobile, boolean rightCode) {
        // The mobile goes in the et_email field; a wrong code is the server's code with x in
        // front.
        type(verify, R.id.et_email, mobile);
        tap(verify, R.id.btn_verification);
        ActivateActivity activate = next(ActivateActivity.class);
        type(activate, R.id.et_code, (rightCode ? "" : "x") + server.lastCode(mobile));
        tap(activate, R.id.btn_confirm);
        // confirm() accepts the dialog that binding or unbinding asks with after the confirm tap.
        confirm();
        return activate;
    }

    static LoginActivity openLogin(MainActivity main) {
        tap(main, R.id.btn_login);
        return next(LoginActivity.class);
    }

    static void login(MainActivity main, String account, String password) {
        // Opens login from the me tab and submits it; used before any screen that needs a session.
        submitLogin(openLogin(main), account, password);
    }

    static ProfileActivity openProfile(MainActivity main) {
        tap(main, R.id.headImage);
        ProfileActivity profile = next(ProfileActivity.class);
        // The profile counts as ready only once the member's loadedProfile flag is set; the settle
        // then lets its views update.
        waitFor("profile loaded", () -> AppSetting.getInstance().getMember() != null
                && AppSetting.getInstance().getMember().loadedProfile);
        settle(100);
        return profile;
    }

    /** Hands the result the finished screen set back to the screen that started it. */
    static void returnResult(Activity caller, Activity callee) {
        // Feeds the callee's result code and data to the caller's onActivityResult, keyed by the
        // intent that started the callee.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        settle(100);
    }

    /** Like next(), but hands back the controller so a test can pause the screen. */
    static <T extends Activity> ActivityController<T> controller(Class<T> expected) {
        // Consumes the next started intent from the application, checks its target, and builds
        // that screen with the same intent, made visible.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(expected, started).setup().visible();
    }

    /** With the base data stored, the launcher waits its one-second skip time before MainActivity. */
    static MainActivity meTabAfterRestart() {
        // A new launcher is built as on a cold start. Idling the main looper for 1.1 s runs past
        // its one-second wait, so it starts MainActivity, which is then handed to meTab.
        Robolectric.buildActivity(AppStartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return meTab(next(MainActivity.class));
    }
}

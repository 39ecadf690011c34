package com.lannoro.macauwalk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.macauwalk.activity.AppStartActivity;
import com.lannoro.macauwalk.activity.LoginActivity;
import com.lannoro.macauwalk.activity.MainActivity;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.view.recyclerview.CustomRecyclerView;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the backend's replacement (stubs/server) runs on a free loopback port and
 * the app is pointed at it before {@code API} loads; each test starts the app from its launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static BackendServer server;

    static {
        server = BackendServer.start();
        System.setProperty("macauwalk.api.url", server.url());
    }

    /** A device has an ANDROID_ID (the app sends it as `device`); Robolectric's is empty. */
    @Before
    public void setUpDevice() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop what the application start queued
        }
    }

    /**
     * A timer of the last test (the home feed's delayed refresh) may have made the settings with
     * that test's application after it ended: drop them, so this test reads its own.
     */
    @Before
    public void dropSettingsOfTheLastApp() throws Exception {
        Field context = AppSetting.class.getDeclaredField("mContext");
        context.setAccessible(true);
        if (context.get(null) != RuntimeEnvironment.getApplication()) {
            Field instance = AppSetting.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
            context.set(null, null);
        }
    }

    /** The app's singletons outlive a Robolectric test: drop them so the next test starts fresh. */
    @After
    public void resetSingletons() throws Exception {
        // Calls still under way would answer into the next test: cancel them and let them end here.
        okhttp3.Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        calls.cancelAll();
        waitFor("the cancelled calls", () -> calls.runningCallsCount() == 0);
        settle(100);
        String[][] fields = {
                {"com.lannoro.macauwalk.greendao.GreenDaoManager", "mInstance"},
                {"com.lannoro.macauwalk.model.AppSetting", "mInstance"},
                {"com.lannoro.macauwalk.model.AppSetting", "mContext"},
                {"com.lannoro.macauwalk.service.ResultDataService", "instance"},
                {"com.lannoro.macauwalk.service.TripService", "instance"},
                {"com.lannoro.macauwalk.cache.DiskCacheHelper", "sCache"},
                {"com.lannoro.lib.okhttp.OkHttpUtils", "mInstance"},
                {"org.greenrobot.eventbus.EventBus", "defaultInstance"},
        };
        for (String[] f : fields) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field activities = com.lannoro.frame.activity.ActivityManager.class.getDeclaredField("ACTIVITIES");
        activities.setAccessible(true);
        ((List<?>) activities.get(null)).clear();
        // ButterKnife re-enables clicks only when the main looper runs after one.
        Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        // FileProvider keeps the folders of the first test's app; each test has new ones.
        Field paths = Class.forName("android.support.v4.content.FileProvider").getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
    }

    /** Runs the main looper until the condition holds (network answers come on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending work settle for a while (timers, network answers with no visible sign). */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the app starts an activity, then builds and shows it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Class<T> expected) {
        Intent[] started = new Intent[1];
        waitFor("start of " + expected.getSimpleName(), () ->
                (started[0] = nextStarted()) != null);
        assertTrue("started " + started[0].getComponent(),
                started[0].getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, started[0]).setup().visible().get();
    }

    /** The next activity the app started, passing over permission prompts (answered apart). */
    protected static Intent nextStarted() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    /** A process restart: the app's singletons go, what it stored stays, the application starts again. */
    protected void restart() throws Exception {
        resetSingletons();
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** The app's start: the launcher activity loads the base data and moves on to MainActivity. */
    protected static MainActivity startApp() {
        Robolectric.buildActivity(AppStartActivity.class).setup();
        return next(MainActivity.class);
    }

    /** Every TextView text under the view, for "what the user sees" checks. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(String.valueOf(((TextView) v).getText()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    protected static boolean shows(Activity activity, String text) {
        for (String t : texts(activity.getWindow().getDecorView())) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    protected static <T extends View> T view(Activity activity, int id) {
        T v = activity.findViewById(id);
        assertNotNull("view " + id, v);
        return v;
    }

    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** Types the text into the screen's edit box with that id. */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    /** A user's tap; the looper then runs what the tap posted (ButterKnife re-enables clicks that way). */
    protected static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A tap on the view with that id under root, which must handle clicks. */
    protected static void tap(View root, int id) {
        assertTrue("no click handler on " + id, root.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    protected static void tap(Activity activity, int id) {
        tap(activity.getWindow().getDecorView(), id);
    }

    /** A tap on the shown text: on the nearest view holding it that handles clicks. */
    protected static void tapText(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    protected static void tapText(Activity activity, String text) {
        tapText(activity.getWindow().getDecorView(), text);
    }

    /** The shown TextView under v whose text is exactly the given one, or null. */
    protected static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lays the view out on a tall screen, so lists and pagers make all their children. */
    protected static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 40000);
    }

    /** The list's row at that position. */
    protected static View row(RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static View row(CustomRecyclerView list, int position) {
        return row(list.getRecyclerView(), position);
    }

    /** The user's pull-to-refresh on a list. */
    protected static void pull(CustomRecyclerView list) throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getRecyclerView().getParent();
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }

    /** The list row (a RecyclerView's child) under root that shows the text. */
    protected static View rowOf(View root, String text) {
        View v = find(root, text);
        assertNotNull("row " + text, v);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    protected static View rowOf(Activity activity, String text) {
        return rowOf(activity.getWindow().getDecorView(), text);
    }

    /** The text of the app's last toast (its toasts carry a custom view holding toast_message), or null. */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        TextView tv = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.toast_message);
        return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Waits for an alert dialog on screen and returns it. */
    protected static AlertDialog alert() {
        AlertDialog[] shown = new AlertDialog[1];
        ShadowLooper.idleMainLooper();
        waitFor("alert dialog", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && d.isShowing()) {
                    shown[0] = (AlertDialog) d;
                    return true;
                }
            }
            return false;
        });
        return shown[0];
    }

    /** Waits for an alert dialog on screen and taps its positive button. */
    protected static void confirm() {
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
    }

    /** Waits until the screen shows a dialog fragment of that type. */
    protected static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        Object[] found = new Object[1];
        waitFor(type.getSimpleName(), () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    protected static Fragment fragment(FragmentActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The started app's member ("me") tab. */
    protected static MainActivity meTab() {
        return meTab(startApp());
    }

    protected static MainActivity meTab(MainActivity main) {
        tap(main.mBottomBar, R.id.menu_me);
        settle(300);
        return main;
    }

    /** On the login screen: types the account and password, taps log in and waits until the screen closes. */
    protected static void submitLogin(LoginActivity login, String account, String password) {
        type(login, R.id.et_username, account);
        type(login, R.id.et_password, password);
        tap(login, R.id.btn_login);
        waitFor("logged in", login::isFinishing);
    }

    /** The login screen the app opens next, submitted with the account. */
    protected static void submitLogin(String account, String password) {
        submitLogin(next(LoginActivity.class), account, password);
    }

    /**
     * WeChat hands its answer over its SDK's channel to the entry screen of that name in the app's
     * wxapi package; the screen handles it and closes.
     */
    protected static <T extends Activity> T wechatAnswers(BaseResp resp, Class<T> entry) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = args.targetPkgName + ".wxapi." + entry.getSimpleName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        args.flags = MMessageActV2.Args.INVALID_FLAGS;
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        Intent intent = nextStarted();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        assertEquals(entry.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(entry, intent).setup().get();
        assertTrue(screen.isFinishing());
        return screen;
    }

    protected static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}

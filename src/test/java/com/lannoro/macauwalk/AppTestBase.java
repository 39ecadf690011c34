package com.lannoro.macauwalk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoro.macauwalk.activity.AppStartActivity;
import com.lannoro.macauwalk.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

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

    /** The app's singletons outlive a Robolectric test: drop them so the next test starts fresh. */
    @After
    public void resetSingletons() throws Exception {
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
        long end = System.currentTimeMillis() + 15000;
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
}

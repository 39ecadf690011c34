/*
 * Boots the app under Robolectric against the stub backend from AppTestBase, starting whatever
 * activity the manifest marks as launcher. It then waits for the MainActivity that activity
 * starts, until the home feed shows text and its resource layout is visible. The window's decor
 * view is then drawn into launch.png, and launch.txt gets a launch summary followed by a tree of
 * the visible views.
 */
package com.lannoro.macauwalk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoro.macauwalk.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.List;

/**
 * The app's start command (not a test: its name matches none of Surefire's includes):
 * <pre>mvn -q test -Dtest=AppLauncher [-Dlauncher.out=target/launch]</pre>
 * starts the backend's replacement, launches the manifest's launcher activity, follows it to the
 * screen it settles on (MainActivity with the home feed) and writes launch.png and launch.txt.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class AppLauncher extends AppTestBase {

    @Test
    public void launch() throws Exception {
        // The output folder comes from the launcher.out system property and defaults to
        // target/launch; mkdirs creates it if missing.
        File outDir = new File(System.getProperty("launcher.out", "target/launch"));
        outDir.mkdirs();

        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        // Resolves the launcher activity from the app's own manifest, so the launch follows
        // whatever the manifest declares; the first match is used.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        String name = found.get(0).activityInfo.name;
        intent.setClassName(pkg, name);
        // setup drives the activity through create, start and resume, where it may start
        // MainActivity.
        Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();

        // next waits for the started intent, asserts that it names MainActivity, and builds that
        // activity as visible.
        MainActivity main = next(MainActivity.class);
        waitFor("the home feed", () -> !texts(main.findViewById(R.id.id_content)).isEmpty()
                && main.findViewById(R.id.resource_layout).getVisibility() == View.VISIBLE);
        // Lets timers and late answers finish, so the picture shows the screen once it has
        // settled.
        settle(1500);

        View root = main.getWindow().getDecorView();
        // The bitmap is sized to the decor view's laid-out width and height, so the picture holds
        // the whole window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(outDir, "launch.png");
        try (OutputStream os = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        File txt = new File(outDir, "launch.txt");
        try (PrintWriter w = new PrintWriter(txt, "UTF-8")) {
            w.println("launched " + name + ", settled on " + main.getClass().getName()
                    + " (" + root.getWidth() + "x" + root.getHeight() + " px), backend " + server.url());
            dump(root, "", w);
        }
        System.out.println("AppLauncher: " + png.getAbsolutePath() + ", " + txt.getAbsolutePath());
    }

    /**
     * Writes one line per visible view: its class, its resource entry name if it has one, the
     * quoted text for TextViews, and its bounds as left,top widthxheight. Each level of depth
     * indents two more spaces, and a view that is not VISIBLE is skipped together with all its
     * children.
     */
    private static void dump(View v, String indent, PrintWriter w) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws for an id with no resource entry; the line is then
                // written without a name.
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // an id without a name
            }
        }
        if (v instanceof TextView) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        line.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        w.println(line);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ", w);
            }
        }
    }
}

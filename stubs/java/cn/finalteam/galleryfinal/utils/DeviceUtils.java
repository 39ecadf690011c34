// Part of the small GalleryFinal stand-in: asks the PackageManager whether an app is installed.
package cn.finalteam.galleryfinal.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtils {

    public static boolean isAppInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

/*
 * Locates removable storage and manages the app's cache folders. getCacheDir prefers external
 * storage when it is mounted. The size and clear operations cover the internal cache plus, when
 * mounted, the external one, and walk each tree recursively.
 */
package com.lannoro.lib.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SDCardUtils {

    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Writable removable cards under /storage (and SECONDARY_STORAGE), primary storage excluded.
     */
    public static String[] getExtSDCardPaths() {
        List<String> paths = new ArrayList<>();
        String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
        List<File> candidates = new ArrayList<>();
        // SECONDARY_STORAGE is a colon-separated path list; empty pieces from a leading, trailing
        // or double colon are ignored.
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (secondary != null) {
            for (String path : secondary.split(":")) {
                if (path.length() > 0) candidates.add(new File(path));
            }
        }
        File[] mounts = new File("/storage").listFiles();
        if (mounts != null) {
            for (File file : mounts) {
                // emulated and self are skipped; the other entries under /storage are treated as
                // candidate cards.
                if (!"emulated".equals(file.getName()) && !"self".equals(file.getName())) candidates.add(file);
            }
        }
        for (File file : candidates) {
            String path = file.getAbsolutePath();
            // A path is kept only if it is a writable directory and differs from primary storage.
            // The contains check drops a card that is listed both in the variable and under
            // /storage.
            if (file.isDirectory() && file.canWrite() && !path.equals(primary) && !paths.contains(path)) {
                paths.add(path);
            }
        }
        return paths.toArray(new String[0]);
    }

    /**
     * The folder subPath inside the app's cache directory (external when mounted), created if needed.
     */
    public static File getCacheDir(Context context, String subPath) {
        File base = isSDCardEnable() ? context.getExternalCacheDir() : null;
        // getExternalCacheDir can return null even when the card is reported mounted, so the
        // internal cache is the fallback.
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, subPath);
        if (!dir.exists()) {
            // The result of mkdirs is not checked, so the returned folder may not exist.
            dir.mkdirs();
        }
        return dir;
    }

    public static long getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (isSDCardEnable()) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return size;
    }

    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        if (isSDCardEnable()) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // Files contribute their length, and folders the recursive sum of their children; an
        // unreadable folder counts as 0.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Folders are emptied depth-first before delete() is called on them, because delete()
            // fails on a non-empty folder. The top folder itself is kept.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}

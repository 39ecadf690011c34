// Small stand-in for GalleryFinal (library not on Maven Central): hands picking on to the system's picker and
// camera through GalleryPickActivity and returns the chosen paths to the callback.
package cn.finalteam.galleryfinal;

import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {

    static final int MODE_SINGLE = 1;
    static final int MODE_MULTI = 2;
    static final int MODE_CAMERA = 3;

    private static CoreConfig sCoreConfig;
    private static int sRequestCode;
    private static OnHanlderResultCallback sCallback;
    static int sMaxSize;

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    public static void init(CoreConfig coreConfig) {
        sCoreConfig = coreConfig;
    }

    static CoreConfig getCoreConfig() {
        return sCoreConfig;
    }

    public static void openGallerySingle(int requestCode, OnHanlderResultCallback callback) {
        open(MODE_SINGLE, 1, requestCode, callback);
    }

    public static void openGalleryMuti(int requestCode, int maxSize, OnHanlderResultCallback callback) {
        open(MODE_MULTI, maxSize, requestCode, callback);
    }

    public static void openCamera(int requestCode, OnHanlderResultCallback callback) {
        open(MODE_CAMERA, 1, requestCode, callback);
    }

    /** There is no crop screen here: the whole picture is taken as the crop. */
    public static void openCrop(int requestCode, String photoPath, OnHanlderResultCallback callback) {
        sRequestCode = requestCode;
        sCallback = callback;
        List<String> paths = new ArrayList<>();
        if (photoPath != null && new File(photoPath).isFile()) {
            paths.add(photoPath);
        }
        // The callback runs before openCrop returns, on the calling thread, whereas the library
        // answers later from its own edit screen; a path that is not a file comes back through
        // onHanlderFailure.
        deliver(paths, "Image not found: " + photoPath);
    }

    private static void open(int mode, int maxSize, int requestCode, OnHanlderResultCallback callback) {
        sRequestCode = requestCode;
        sCallback = callback;
        sMaxSize = maxSize;
        if (sCoreConfig == null) {
            deliver(null, "GalleryFinal is not initialised");
            return;
        }
        sCoreConfig.context.startActivity(new Intent(sCoreConfig.context, GalleryPickActivity.class)
                .putExtra(GalleryPickActivity.EXTRA_MODE, mode).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Hands the paths, or the error when there are none, to the pending callback once. */
    static void deliver(List<String> paths, String error) {
        OnHanlderResultCallback callback = sCallback;
        sCallback = null;
        if (callback == null) {
            return;
        }
        if (paths == null || paths.isEmpty()) {
            callback.onHanlderFailure(sRequestCode, error);
            return;
        }
        List<PhotoInfo> photos = new ArrayList<>();
        for (String path : paths) {
            photos.add(new PhotoInfo(path));
        }
        callback.onHanlderSuccess(sRequestCode, photos);
    }
}

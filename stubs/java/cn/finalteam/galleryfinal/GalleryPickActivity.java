// Part of the small GalleryFinal stand-in: an invisible activity that starts the system's picker or camera and
// hands the result back to GalleryFinal. Declared in the app's manifest.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class GalleryPickActivity extends Activity {

    static final String EXTRA_MODE = "cn.finalteam.galleryfinal.mode";
    private static final String STATE_OUTPUT = "output";
    private static final int REQUEST_PICK = 1;

    private int mMode;
    private Uri mOutput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMode = getIntent().getIntExtra(EXTRA_MODE, GalleryFinal.MODE_SINGLE);
        CoreConfig config = GalleryFinal.getCoreConfig();
        if (config != null && config.pauseOnScrollListener != null) {
            config.pauseOnScrollListener.activity = this;
        }
        if (savedInstanceState != null) {
            mOutput = savedInstanceState.getParcelable(STATE_OUTPUT);
            return;
        }
        Intent intent;
        if (mMode == GalleryFinal.MODE_CAMERA) {
            mOutput = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, mOutput)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else if (mMode == GalleryFinal.MODE_MULTI) {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            GalleryFinal.deliver(null, "No app found to pick images");
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_OUTPUT, mOutput);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
        if (resultCode != RESULT_OK) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (mMode == GalleryFinal.MODE_CAMERA) {
            uris.add(mOutput);
        } else if (data != null && data.getClipData() != null) {
            ClipData clip = data.getClipData();
            // Items beyond sMaxSize are dropped without notice once the system picker returns,
            // whereas GalleryFinal's own gallery screen limits the selection while the user is
            // still picking.
            for (int i = 0; i < clip.getItemCount() && uris.size() < GalleryFinal.sMaxSize; i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        List<String> paths = new ArrayList<>();
        try {
            for (Uri uri : uris) {
                paths.add(toPath(uri));
            }
        } catch (Exception e) {
            GalleryFinal.deliver(null, "Image could not be read: " + e.getMessage());
            return;
        }
        GalleryFinal.deliver(paths, "No image chosen");
    }

    /** A file path for the image: its own file when readable, else a copy in the photo or cache folder. */
    private String toPath(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null && new File(cursor.getString(0)).canRead()) {
                return cursor.getString(0);
            }
        }
        CoreConfig config = GalleryFinal.getCoreConfig();
        File dir = mMode == GalleryFinal.MODE_CAMERA ? config.takePhotoFolder : config.editPhotoCacheFolder;
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
            dir = getCacheDir();
        }
        File file = new File(dir, "IMG_" + System.nanoTime() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getAbsolutePath();
    }
}

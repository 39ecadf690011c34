/*
 * Reads a QR code from a camera photo. initData sets the output file and launches the camera right
 * away, and the scan button launches it again. The result handler decodes the saved photo, or else
 * the thumbnail in the returned intent, and passes the bitmap to CodeUtils.parseCode. A network
 * URL opens in the in-app web view and closes this screen; other text is shown below the preview.
 */
package com.lannoro.macauwalk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;

/**
 * QR scan: takes a photo with the camera app and reads the code in it. A web address opens in
 * WebViewActivity; any other text is shown here.
 */
public class CaptureActivity extends CustomActivity {

    private ImageView ivCapture;
    private TextView tvResult;
    /**
     * Fixed file in the app's cache folder, reused by every capture. startCamera needs it set,
     * which initData does first.
     */
    private File photoFile;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_capture, true, true);
        setToolbarTitle(getString(R.string.title_scan));
    }

    @Override
    protected void initViews() {
        super.initViews();
        ivCapture = (ImageView) findViewById(R.id.iv_capture);
        tvResult = (TextView) findViewById(R.id.tv_result);
        findViewById(R.id.btn_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCamera();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        photoFile = new File(getCacheDir(), "qr_capture.jpg");
        // The camera opens as soon as the screen has its data, with no tap needed.
        startCamera();
    }

    private void startCamera() {
        // Any earlier photo is deleted so that the length check in onActivityResult cannot pick up
        // the previous scan.
        photoFile.delete();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            // getUriForFile needs the authority and folder declared for the FileProvider. The
            // camera app may write the photo only because of the write-permission flag set above.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext, "com.lannoro.macauwalk.fileProvider", photoFile));
            // 6 is the request code that onActivityResult checks for.
            startActivityForResult(intent, 6);
        } catch (Exception e) {
            showToast(R.string.scan_camera_unavailable);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 6 || resultCode != Activity.RESULT_OK) {
            return;
        }
        // A full photo in the file is preferred. Otherwise the small bitmap that some camera apps
        // return in the "data" extra is used, and with neither the bitmap stays null.
        Bitmap bitmap = photoFile.length() > 0 ? decodeFile(photoFile.getAbsolutePath())
                : data != null && data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
        // A missing bitmap skips decoding and counts as no result.
        String text = bitmap == null ? null : CodeUtils.parseCode(bitmap);
        ivCapture.setImageBitmap(bitmap);
        if (TextUtils.isEmpty(text)) {
            tvResult.setText(R.string.scan_no_result);
        } else if (URLUtil.isNetworkUrl(text)) {
            IntentBuilder.startWebViewActivity(mContext, getString(R.string.title_scan), text, null);
            finish();
        } else {
            tvResult.setText(text);
        }
    }

    /**
     * Decodes the photo scaled down so that its longer side stays near 1280 px.
     */
    private Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Integer division, so a longer side under 2560 px keeps sample size 1, and 4000 px gives
        // 4000 / 1280 = 3.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1280);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}

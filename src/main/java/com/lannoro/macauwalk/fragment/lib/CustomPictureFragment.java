/*
 * Lets a fragment obtain a picture from the gallery or the camera and pass it to subclass hooks.
 * onChoosePicture hides the keyboard and shows a picker dialog, and either choice checks runtime
 * permissions first. The matching request code in onRequestPermissionsResult retries the same
 * dispatch when every grant result passes verifyPermissions. The camera path picks a target file,
 * stores its path in mCurrentPhotoPath and starts capture with request code 6; onActivityResult
 * then hands that path to progressCamer. An OK result with code 5 and data goes to progressAlbum
 * instead.
 */
package com.lannoro.macauwalk.fragment.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.LayoutRes;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;

import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.lib.util.KeyBoardUtils;
import com.lannoro.lib.util.PermissionUtils;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.dialog.PictureDialog;
import com.lannoro.macauwalk.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class CustomPictureFragment extends BaseFragment {
    /**
     * Permission request codes passed to PermissionUtils and matched in
     * onRequestPermissionsResult; they are separate from the activity-result codes 5 and 6.
     */
    private static final int REQUEST_READ_EXTERNAL_STORAGE = 1001;
    private static final int REQUEST_CAMERA = 1002;

    /**
     * Set by createImageFile before the camera starts and read back in onActivityResult; reset at
     * each camera dispatch so an earlier capture's path is not reused.
     */
    private String mCurrentPhotoPath;

    public CustomPictureFragment(@LayoutRes int contentLayout) {
        super(contentLayout);
    }

    public CustomPictureFragment(@LayoutRes int contentLayout, ActivityOptions options) {
        super(contentLayout, options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Code 5 is handled as an album pick and needs the returned intent; code 6 ignores
            // data because the camera writes to the file given in EXTRA_OUTPUT.
            if (requestCode == 5 && data != null) {
                progressAlbum(data);
            } else if (requestCode == 6 && mCurrentPhotoPath != null) {
                progressCamer(mCurrentPhotoPath);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Other request codes are ignored, and a denied permission simply ends the flow with no
        // message.
        switch (requestCode) {
            case REQUEST_READ_EXTERNAL_STORAGE://照片读取权限申请结果
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    dispatchAlbumIntent();
                }
                break;
            case REQUEST_CAMERA://打开摄像头权限申请结果
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    dispatchCamerIntent();
                }
                break;
        }
    }

    protected void onChoosePicture() {
        KeyBoardUtils.collapseSoftInput(mActivity);

        // The cast requires the hosting activity to be an AppCompatActivity.
        PictureDialog.showDialog((AppCompatActivity) mActivity
                , LOG_TAG, new PictureDialog.OnOperationListener() {
                    @Override
                    public void onAlbum() {
                        dispatchAlbumIntent();
                    }

                    @Override
                    public void onCamera() {
                        dispatchCamerIntent();
                    }
                });
    }

    private void dispatchAlbumIntent() {
        // Both storage permissions are checked together under one code; when checkSelfPermission
        // returns true, the picker starts right away.
        if (PermissionUtils.checkSelfPermission(mActivity, REQUEST_READ_EXTERNAL_STORAGE,
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
            IntentBuilder.startSelectPicture(this);
        }
    }

    private void dispatchCamerIntent() {
        if (PermissionUtils.checkSelfPermission(mActivity, REQUEST_CAMERA,
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA")) {
            mCurrentPhotoPath = null;// Ensure that there's a camera activity to handle the intent
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(mActivity.getPackageManager()) != null) {// Create the File where the photo should go
                File photoFile = createImageFile();
                if (photoFile != null) {// Continue only if the File was successfully created
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri uri = FileProvider.getUriForFile(getContext(), "com.lannoro.macauwalk.fileProvider", photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    } else {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    }
                    // Code 6 links the result back to onActivityResult; if no camera app resolved,
                    // this line is never reached and mCurrentPhotoPath stays null from the reset
                    // above.
                    startActivityForResult(takePictureIntent, 6);
                }
            }
        }
    }

    private File createImageFile() {// Create an image file name
        // Prefers the public DCIM folder and falls back to the upload directory from FileUtils
        // when that folder does not exist; only a path is chosen, and no file is created here.
        File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (!dcimDir.exists()) {
            dcimDir = FileUtils.getUploadDir(mActivity);
        }
        StringBuffer imageUrl = new StringBuffer();
        imageUrl.append(dcimDir.getAbsolutePath());
        imageUrl.append("/");
        imageUrl.append("IMG_");
        // The name is IMG_ followed by an 8-digit date, an underscore, a 6-digit time and .jpg, so
        // two captures within the same second get the same path.
        imageUrl.append(new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()));
        imageUrl.append(".jpg");

        File image = new File(imageUrl.toString());
        // Remember the path for the camera result
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Receives the album result intent; reading the picture from it is left to the subclass.
     */
    protected abstract void progressAlbum(Intent data);

    /**
     * Receives the absolute path the camera was asked to write to.
     */
    protected abstract void progressCamer(String path);
}

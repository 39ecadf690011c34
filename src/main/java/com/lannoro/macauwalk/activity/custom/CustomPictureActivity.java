/*
 * Base for screens that let the user pick images from the gallery or take a photo. onChoosePicture
 * opens a chooser dialog. The album path goes through GalleryUtils, which returns paths to
 * progressAlbum(List). The camera path starts the capture intent with request code 6, and
 * onActivityResult hands the saved file path to progressCamer. When a permission check fails,
 * onRequestPermissionsResult repeats the matching dispatch once the grant succeeds, reusing the
 * stored maxSize.
 */
package com.lannoro.macauwalk.activity.custom;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.lannoro.lib.util.KeyBoardUtils;
import com.lannoro.lib.util.PermissionUtils;
import com.lannoro.macauwalk.dialog.PictureDialog;
import com.lannoro.macauwalk.imageloader.GalleryUtils;
import com.lannoro.macauwalk.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public abstract class CustomPictureActivity extends CustomActivity {
    private static final int REQUEST_READ_EXTERNAL_STORAGE = 1001;

    private static final int REQUEST_CAMERA = 1002;

    /**
     * Remembered so a dispatch repeated after the permission prompt keeps the same selection
     * limit.
     */
    private int maxSize;

    /**
     * Path the camera was told to write to. It is set by createImageFile and cleared at the start
     * of each camera dispatch.
     */
    private String mCurrentPhotoPath;

    /**
     * 相册处理
     */
    protected void progressAlbum(List<String> images) {

    }

    /**
     * 相册处理
     */
    protected abstract void progressAlbum(Intent data);

    /**
     * 相机拍照处理
     */
    protected abstract void progressCamer(String photoPath);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Request code 5 needs result data and goes to progressAlbum(Intent). Code 6 is the
            // camera request and needs a path recorded by createImageFile.
            if (requestCode == 5 && data != null) {
                progressAlbum(data);
            } else if (requestCode == 6 && mCurrentPhotoPath != null) {
                progressCamer(mCurrentPhotoPath);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_EXTERNAL_STORAGE:
                // The dispatch is repeated only when verifyPermissions accepts the grant results;
                // otherwise nothing more happens.
                if (PermissionUtils.verifyPermissions(grantResults))
                    dispatchAlbumIntent(maxSize);

                break;
            case REQUEST_CAMERA:
                if (PermissionUtils.verifyPermissions(grantResults))
                    dispatchCamerIntent();

                break;
        }
    }

    protected void onChoosePicture() {
        // The default limit of 1 gives single selection.
        onChoosePicture(1);
    }

    protected void onChoosePicture(final int maxSize) {
        KeyBoardUtils.collapseSoftInput(this);

        PictureDialog.showDialog(this, LOG_TAG, new PictureDialog.OnOperationListener() {
            @Override
            public void onAlbum() {
                dispatchAlbumIntent(maxSize);
            }

            @Override
            public void onCamera() {
                dispatchCamerIntent();
            }
        });

    }

    /**
     * Hook told which path was started: 1 after the gallery opens, 2 after the camera intent is
     * launched. Empty here.
     */
    protected void toDispatch(int type) {

    }

    private void dispatchAlbumIntent(int maxSize) {
        this.maxSize = maxSize;

        // A false result stops here. onRequestPermissionsResult with this request code then
        // repeats the call using the stored maxSize.
        if (!PermissionUtils.checkSelfPermission(CustomPictureActivity.this, REQUEST_READ_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            return;

        boolean mutiSelect = false;

        // For example, maxSize 1 keeps single selection, while 9 enables multi-select with a limit
        // of 9.
        if (maxSize > 1)
            mutiSelect = true;

        GalleryUtils.openGallery(CustomPictureActivity.this, mutiSelect, maxSize, new GalleryUtils.OnImageCallback() {
            @Override
            public void onResult(List<String> images) {
                progressAlbum(images);
            }
        });

        toDispatch(1);
    }

    private void dispatchCamerIntent() {
        if (!PermissionUtils.checkSelfPermission(CustomPictureActivity.this, REQUEST_CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            return;

        // Cleared so a failed file creation cannot pass an earlier photo's path on in
        // onActivityResult.
        mCurrentPhotoPath = null;

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // 确保有一个相机 到达去处理
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // 创建一个临时文件，存储图片
            File photoFile = null;

            try {
                photoFile = createImageFile();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // 文件被创建，则开始执行拍照

            if (photoFile != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(mContext, "com.lannoro.macauwalk.fileProvider", photoFile));
                } else {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                }

                startActivityForResult(takePictureIntent, 6);

                toDispatch(2);
            }
        }
    }

    /**
     * Builds the name IMG_ plus a yyyyMMdd_HHmmss timestamp plus .jpg, inside public DCIM, or
     * inside FileUtils' upload directory when DCIM does not exist. Only the path is built; no file
     * is created on disk here.
     */
    private File createImageFile() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        String pictureUrl;

        if (!storageDir.exists()) {
            storageDir = FileUtils.getUploadDir(CustomPictureActivity.this);
        }

        {
            StringBuffer sb = new StringBuffer();
            sb.append(storageDir.getAbsolutePath());
            sb.append("/");
            sb.append("IMG_");
            sb.append(timeStamp);
            sb.append(".jpg");

            pictureUrl = sb.toString();
        }

        File image = new File(pictureUrl);

        // Recorded as a side effect so onActivityResult can pass the path to progressCamer.
        mCurrentPhotoPath = image.getAbsolutePath();

        // 临时文件，初始化完毕，赋值给mCurrentPhotoPath
        return image;
    }
}

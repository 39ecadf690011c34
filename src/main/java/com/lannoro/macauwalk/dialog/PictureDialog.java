/*
 * Bottom sheet offering album, camera and cancel; showDialog creates it, stores the listener on
 * the new instance and shows it under the given fragment tag, and any tap dismisses it before the
 * choice is reported.
 */
package com.lannoro.macauwalk.dialog;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lannoro.macauwalk.R;

/**
 * Lets the user take a picture from the album or the camera.
 */
public class PictureDialog extends CustomBottomDialog implements View.OnClickListener {

    private OnOperationListener onOperationListener;

    public interface OnOperationListener {
        void onAlbum();

        void onCamera();
    }

    public static void showDialog(AppCompatActivity activity, String LOG_TAG, OnOperationListener listener) {
        PictureDialog dialog = new PictureDialog();
        // The listener is set on the instance only, not placed in the arguments bundle.
        dialog.onOperationListener = listener;
        dialog.show(activity.getSupportFragmentManager(), LOG_TAG);
    }

    @Override
    public int initContentView() {
        return R.layout.dialog_picture;
    }

    @Override
    public void getBundleData(Bundle bundle) {
    }

    @Override
    public void initView() {
        dialog.findViewById(R.id.tv_album).setOnClickListener(this);
        dialog.findViewById(R.id.tv_camera).setOnClickListener(this);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    /**
     * Dismisses first on every tap; cancel, or a null listener, ends there, while album and camera
     * each call exactly one listener method.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        if (onOperationListener == null) {
            return;
        }
        if (v.getId() == R.id.tv_album) {
            onOperationListener.onAlbum();
        } else if (v.getId() == R.id.tv_camera) {
            onOperationListener.onCamera();
        }
    }
}

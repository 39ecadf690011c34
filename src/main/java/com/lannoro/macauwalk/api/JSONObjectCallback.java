/*
 * Adds an optional progress view to the library's JSON callback: when one is given, onStart shows
 * its progress dialog and onFinish hides it, and with none, both do nothing.
 */
package com.lannoro.macauwalk.api;

import com.lannoro.macauwalk.interfaces.IBasePopView;

public abstract class JSONObjectCallback extends com.lannoro.lib.okhttp.callback.JSONObjectCallback {

    public IBasePopView mProgressDialog;

    public JSONObjectCallback() {

    }

    public JSONObjectCallback(IBasePopView progressDialog) {
        this.mProgressDialog = progressDialog;
    }

    @Override
    public void onStart() {
        if (mProgressDialog != null)
            mProgressDialog.showProgressDialog(true);
    }

    @Override
    public void onFinish() {
        if (mProgressDialog != null)
            mProgressDialog.hideProgressDialog();
    }

}

/*
 * Handles only one error code itself: on ACCESS_DENIED, onFail logs the user out and then calls
 * accessDenied, and every other code goes to onFailError, both of which subclasses must implement.
 */
package com.lannoro.macauwalk.api;

import com.lannoro.macauwalk.application.CustomApplication;
import com.lannoro.macauwalk.interfaces.IBasePopView;

public abstract class VerifyJSONObjectCallback extends SimpleCallback {

    public VerifyJSONObjectCallback() {

    }

    public VerifyJSONObjectCallback(IBasePopView mProgressDialog) {
        super(mProgressDialog);
    }

    @Override
    public void onFail(String errorCode) {
        if (errorCode.equals("ACCESS_DENIED")) {
            CustomApplication.logout();
            accessDenied();
        } else {
            onFailError(errorCode);
        }
    }

    public abstract void accessDenied();

    public abstract void onFailError(String errorCode);

}

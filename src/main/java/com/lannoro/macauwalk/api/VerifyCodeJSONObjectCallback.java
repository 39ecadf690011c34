/*
 * Turns server error codes into user feedback. SimpleCallback calls onFail for a non-success
 * response or a thrown error, and onFail matches the code against a fixed set of strings, calling
 * one overridable hook per code. Most hooks show a toast through the progress view passed at
 * construction and show nothing when none was passed. ACCESS_DENIED logs the user out before
 * calling accessDenied, which does nothing here. Any other code, including an exception message
 * from a transport failure, goes to the abstract onFailError.
 */
package com.lannoro.macauwalk.api;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.application.CustomApplication;
import com.lannoro.macauwalk.interfaces.IBasePopView;

public abstract class VerifyCodeJSONObjectCallback extends SimpleCallback {

    public VerifyCodeJSONObjectCallback(IBasePopView mProgressDialog) {
        super(mProgressDialog);
    }

    public VerifyCodeJSONObjectCallback() {

    }

    @Override
    public void onFail(String errorCode) {
        // SimpleCallback never passes null, using an empty string instead, and an empty code falls
        // to default; a direct caller passing null would get a NullPointerException from this
        // switch.
        switch (errorCode) {
            case "ACCESS_DENIED":
                // The logout runs before the hook, so it happens whether or not a subclass
                // overrides accessDenied.
                CustomApplication.logout();
                accessDenied();
                break;
            case "ACCOUNT_BLOCKED":
                accountBlocked();
                break;
            case "ACCOUNT_NOT_EXIST":
                accountNotExist();
                break;
            case "EMAIL_OR_MOBILE_IN_USE":
                emailOrMobileInUse();
                break;
            case "INCORRECT_LOGIN_NAME_OR_PASSWORD":
                incorrectLoginNameOrPassword();
                break;
            case "INCORRECT_LOGIN_NAME":
                incorrectLoginName();
                break;
            case "INCORRECT_PASSWORD":
                incorrectPassword();
                break;
            case "INVALID_OPERATION":
                invalidOperation();
                break;
            case "INCORRECT_MOBILE":
                incorrectMobile();
                break;
            case "INCORRECT_EMAIL":
                incorrectEmail();
                break;
            case "INVALID_EMAIL":
                invalidEmail();
                break;
            case "INVALID_MOBILE":
                invalidMobile();
                break;
            case "USED_EMAIL":
                usedEmail();
                break;
            case "USED_MOBILE":
                usedMobile();
                break;
            case "VERIFICATION_CODE_EXPIRED":
                verificationCodeExpired();
                break;
            case "VERIFICATION_CODE_INCORRECT":
                verificationCodeIncorrect();
                break;

            default:
                onFailError(errorCode);
                break;
        }
    }

    public void invalidMobile() {
        showErrorToast(R.string.phone_no_valid);
    }

    public void invalidEmail() {
        showErrorToast(R.string.email_no_valid);
    }

    public void accessDenied() {
    }

    public void verificationCodeIncorrect() {
        showErrorToast(R.string.verification_code_incorrect);
    }

    public void verificationCodeExpired() {
        showErrorToast(R.string.verification_code_expired);
    }

    public void usedMobile() {
        showErrorToast(R.string.phone_in_use);
    }

    public void usedEmail() {
        showErrorToast(R.string.email_in_use);
    }

    public void incorrectEmail() {
        showErrorToast(R.string.incorrect_email);
    }

    public void incorrectMobile() {
        showErrorToast(R.string.incorrect_mobile);
    }

    public void invalidOperation() {
        showErrorToast(R.string.invalid_operation);
    }

    public void incorrectPassword() {
        showErrorToast(R.string.incorrect_password);
    }

    /**
     * INCORRECT_LOGIN_NAME and INCORRECT_LOGIN_NAME_OR_PASSWORD both end up showing the same
     * combined account-or-password message.
     */
    public void incorrectLoginName() {
        showErrorToast(R.string.member_incorrect_account_password);
    }

    public void incorrectLoginNameOrPassword() {
        showErrorToast(R.string.member_incorrect_account_password);
    }

    public void emailOrMobileInUse() {
        showErrorToast(R.string.account_in_use);
    }

    public void accountNotExist() {
        showErrorToast(R.string.account_not_exist);
    }

    public void accountBlocked() {
        showErrorToast(R.string.member_account_blocked);
    }

    /**
     * With the no-argument constructor, mProgressDialog stays null, so every toast hook silently
     * does nothing unless overridden.
     */
    private void showErrorToast(int resString) {
        if (mProgressDialog != null) {
            mProgressDialog.showToast(resString);
        }
    }

    /**
     * Receives every code not listed in onFail, including an empty string when the response had no
     * errorCode.
     */
    public abstract void onFailError(String errorCode);

}

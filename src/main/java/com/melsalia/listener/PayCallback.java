/*
 * Reports a payment's success message, its error reason, or a user cancellation.
 */
package com.melsalia.listener;

/**
 * Result of AFSDK.pay, with the same onCancle spelling as LoginCallback.
 */
public interface PayCallback {

    void onSuccess(String msg);

    void onError(String errorMsg);

    void onCancle();

}

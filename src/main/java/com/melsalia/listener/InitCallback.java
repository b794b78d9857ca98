/*
 * Callback pair telling the caller whether SDK initialization succeeded or failed.
 */
package com.melsalia.listener;

/**
 * Result of AFSDK.init: onSuccess once the SDK is ready, onError with the reason otherwise.
 */
public interface InitCallback {

    void onSuccess();

    void onError(String errorMsg);

}

/*
 * Receives the stages of a QR-code sign-in (code obtained, scanned, authorization finished with
 * error code and token) plus login success and failure.
 */
package com.beltenor.omnienjoy.projector.listenner;

import android.graphics.Bitmap;

import org.jetbrains.annotations.Nullable;

public interface IWXQrcodeCallBack {

    void onFail(@Nullable String msg);

    void onLoginSuccess();

    void onAuthGotQrcode(@Nullable String qrcodeUrl, @Nullable Bitmap qrcode);

    void onQrcodeScanned();

    void onAuthFinish(@Nullable Integer errCode, @Nullable String accessToken);
}

/*
 * Login operations: by captcha, by password and by scanned QR code, plus sending a captcha to a
 * phone number. QR login takes a fragment and delivers Bitmap values to the supplied observer.
 */
package com.lenovo.stv.ail.login.data;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata
public interface ILogin {

    void loginByCaptcha(@NotNull String phoneNumber, @NotNull String password);

    void loginByPassword(@NotNull String username, @NotNull String password);

    void loginByScanQrCode(@NotNull Fragment fragment, @NotNull Observer<Bitmap> observer);

    void sendCaptcha(@NotNull String phoneNumber);
}

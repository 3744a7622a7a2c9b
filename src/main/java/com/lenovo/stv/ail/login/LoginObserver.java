/*
 * One Observer class that forwards each emitted value to a login screen chosen by kind.
 */
package com.lenovo.stv.ail.login;

import android.graphics.Bitmap;

import androidx.lifecycle.Observer;

import com.lenovo.stv.ail.login.data.LoginResult;
import com.lenovo.stv.ail.login.view.LoginFragment;

public final class LoginObserver implements Observer {
    public final int kind;
    public final Object target;

    public LoginObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object result) {
        // kind 0 passes a LoginResult to LoginActivity; any other kind falls through to show a
        // Bitmap on a LoginFragment, and a target or value of another type fails the cast.
        switch (this.kind) {
            case 0:
                LoginActivity.handleLoginResult((LoginActivity) this.target, (LoginResult) result);
                return;
        }
        LoginFragment.showQrBitmap((LoginFragment) this.target, (Bitmap) result);
    }
}

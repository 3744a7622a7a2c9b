/*
 * Bridges LiveData updates to static PasswordFragment handlers. Because the Observer is raw, the
 * actionId decides how each value is cast: 0 expects a LoginFormState, 1 an Integer, and anything
 * else a LoginResult. Pairing an id with the wrong kind of data fails with ClassCastException at
 * the cast.
 */
package com.lenovo.stv.ail.login.view;

import androidx.lifecycle.Observer;

import com.lenovo.stv.ail.login.data.LoginResult;
import com.lenovo.stv.ail.login.model.LoginFormState;

public final class PasswordObserver implements Observer {
    public final int actionId;
    public final PasswordFragment fragment;

    public PasswordObserver(PasswordFragment passwordFragment, int i) {
        this.actionId = i;
        this.fragment = passwordFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (actionId) {
            case 0:
                PasswordFragment.onLoginFormStateChanged(this.fragment, (LoginFormState) obj);
                return;
            case 1:
                PasswordFragment.onIntValueChanged(this.fragment, (Integer) obj);
                return;
            default:
                PasswordFragment.onLoginResultChanged(this.fragment, (LoginResult) obj);
        }
    }
}

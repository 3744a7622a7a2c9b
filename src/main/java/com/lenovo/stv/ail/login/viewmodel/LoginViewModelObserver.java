/*
 * Forwards LiveData changes to static handlers, with actionId choosing both the handler and how
 * the untyped target is cast. Ids 0 and 1 treat the target as a LoginViewModel and the value as a
 * Result or a LoggedInUser. Any other id treats the target as a PasswordDataSource and passes the
 * Result to LoginRepository$pwdSource$2.
 */
package com.lenovo.stv.ail.login.viewmodel;

import androidx.lifecycle.Observer;

import com.lenovo.stv.ail.login.data.PasswordDataSource;
import com.lenovo.stv.ail.login.data.Result;

public final class LoginViewModelObserver implements Observer {
    public final int actionId;
    public final Object target;

    public LoginViewModelObserver(Object obj, int i) {
        this.actionId = i;
        this.target = obj;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (actionId) {
            case 0:
                LoginViewModel.onResultChanged((LoginViewModel) this.target, (Result) obj);
                return;
            case 1:
                LoginViewModel.onLoggedInUserChanged((LoginViewModel) this.target, (LoggedInUser) obj);
                return;
            default:
                LoginRepository$pwdSource$2.onPasswordDataResult((PasswordDataSource) this.target, (Result) obj);
        }
    }
}

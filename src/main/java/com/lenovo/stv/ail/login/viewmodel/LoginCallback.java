/*
 * Receives the outcome of a login attempt as a Result wrapping LoggedInUserView.
 */
package com.lenovo.stv.ail.login.viewmodel;

import com.lenovo.stv.ail.login.data.Result;
import com.lenovo.stv.ail.login.model.LoggedInUserView;

public interface LoginCallback {
    void onCallback(Result<LoggedInUserView> result);
}

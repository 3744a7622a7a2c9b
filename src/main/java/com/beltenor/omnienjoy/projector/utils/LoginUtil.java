package com.beltenor.omnienjoy.projector.utils;

import com.beltenor.common.AppConfigure;
import com.lenovo.stv.ail.login.model.LoggedInUserView;
import com.lenovo.stv.ail.login.viewmodel.LoggedInUser;
import com.lenovo.stv.ail.login.viewmodel.LoginRepository;
import com.lenovo.stv.ail.login.viewmodel.LoginViewModel;

/**
 * The app's way into the sign-in module: the settings screen and title bar show and end its
 * session, and CollectUtil adds its account to analytics events. ProjectorApplication initialises
 * LoginRepository, so a saved session counts from the start. Callers use both {@code instance}
 * and {@code getInstance()}.
 */
public class LoginUtil {
    public static final LoginUtil instance = new LoginUtil();

    public static LoginUtil getInstance() {
        return instance;
    }

    public boolean isLogin() {
        return LoginRepository.INSTANCE.isLoggedIn();
    }

    /** The signed-in account, or null. */
    public LoggedInUserView getUserInfo() {
        LoggedInUser user = LoginRepository.INSTANCE.getUserInfo().getValue();
        return user == null ? null : user.toUserView();
    }

    /** Ends the session here and at the sign-in server; call it on the main thread. */
    public void logout() {
        LoginViewModel viewModel = LoginViewModel.get(AppConfigure.getApplication(), null, null, null);
        viewModel.logout();
        viewModel.removeObserver();
    }
}

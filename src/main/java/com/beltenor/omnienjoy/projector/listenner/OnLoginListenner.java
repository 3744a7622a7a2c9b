/*
 * Listener for a login result: an error without detail, or success carrying the logged-in user
 * view.
 */
package com.beltenor.omnienjoy.projector.listenner;

import com.lenovo.stv.ail.login.model.LoggedInUserView;

import org.jetbrains.annotations.NotNull;

public interface OnLoginListenner {
    public void onLonginError();
    public void onLongin(@NotNull LoggedInUserView userView);

}

package com.beltenor.omnienjoy.projector.entity;

import java.io.Serializable;

/**
 * The signed-in user, parsed from the preference user_info: the data object of the QR sign-in's
 * last verify answer. Requests that act for the user send its userId.
 */
public class UserInfo implements Serializable {
    private String userId;

    public String getUserId() {
        return userId;
    }
}

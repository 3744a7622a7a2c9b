package com.lenovo.stv.ail.login.data

import com.lenovo.stv.ail.login.model.LoggedInUserView

/**
 * Authentication result : success (user details) or error message.
 */
data class LoginResult(
        val success: LoggedInUserView? = null,
        val error: LoginException? = null
)

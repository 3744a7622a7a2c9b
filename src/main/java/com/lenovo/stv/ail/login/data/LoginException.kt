package com.lenovo.stv.ail.login.data

/**
 * Login failure carrying an error code (97 by default).
 * The message falls back to the cause's message, or to the short message of a CmsIllegalAccessException cause.
 */
class LoginException(val errCode: Int = 97, private val throwable: Throwable? = null,
                     private val msg: String = throwable?.message?:"") :
        Exception(msg, throwable) {
    /**
     * When the cause is a CmsIllegalAccessException, its shortErrMsg wins and any explicit msg is
     * ignored.
     */
    override val message: String
        get() = if (throwable is CmsIllegalAccessException) throwable.shortErrMsg else msg
}

/*
 * Retrofit callback for a ST or TGT refresh. Flag 0 means ST and flag 1 means TGT. On a successful
 * body, the returned value, ttl and creation time are written into LoginRepository's cached user.
 * That user is then passed to the optional LoginCallback as a view. Any other response, or a
 * transport failure, reaches the callback as Result.Error wrapping the throwable.
 */
package com.lenovo.stv.ail.login.viewmodel

import android.util.Log
import com.lenovo.stv.ail.login.data.LoginException
import com.lenovo.stv.ail.login.data.Result
import com.lenovo.stv.ail.login.data.StTgtResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback to call app
 */
open class LoginCallbackWrapper(
    private val flag: Int,
    private val callback: LoginCallback? = null
) :
    Callback<StTgtResult> {


    private val TAG = "LoginCallbackWrapper"

    /**
     * Gives whatever updateUserInfo returns, and false for a null body, a code other than 200,
     * success false or any flag other than 0 and 1.
     */
    private fun isUpdateSuccess(response: Response<StTgtResult>): Boolean {
        val body = response.body()
        return when {
            body?.code == 200 && body.success -> {

                // If data is null, all three values are null and are passed on as null.
                val value = body.data?.value
                val ttl = body.data?.ttl
                val createTime = body.data?.createTime

                // flag 0 updates the ST, flag 1 the TGT
                when (flag) {
                    0 -> LoginRepository.updateUserInfo(
                        st = value,
                        stTTL = ttl,
                        stTime = createTime
                    )
                    1 -> LoginRepository.updateUserInfo(
                        tgt = value,
                        tgtTTL = ttl,
                        tgtTime = createTime
                    )
                    else -> false
                }
            }
            else -> false
        }
    }

    /**
     * Success data is turned into a LoggedInUserView and errors pass through unchanged. Without a
     * callback nothing happens.
     */
    internal open fun call(result: Result<LoggedInUser>) {
        callback?.onCallback(
            when (result) {
                is Result.Success -> {
                    val data = result.data
                    Result.Success(data.toUserView())
                }
                is Result.Error -> result
            }
        )
    }

    override fun onFailure(call: Call<StTgtResult>, t: Throwable) {
        Log.e(TAG, "update ${if (flag == 0) "ST" else "TGT"} FAILED: ", t)
        callback?.onCallback(Result.Error(LoginException(throwable = t)))
    }

    override fun onResponse(call: Call<StTgtResult>, response: Response<StTgtResult>) {
        if (isUpdateSuccess(response)) {
            // The repository's user, which updateUserInfo has just changed; userInfo gets it only
            // once its posted value is delivered. Throws NullPointerException if no user is cached.
            LoginRepository.user!!
                .let { call(Result.Success(it)) }
        } else {
            // A non-success response is reported through an empty Throwable, so the log and the
            // error carry no message.
            onFailure(call, Throwable())
        }
    }
}

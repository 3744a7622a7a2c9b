package com.lenovo.stv.ail.login.data

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class CmsLoginCallback(private val app: Application, private val liveData: MutableLiveData<Result<CmsLoginResult.Data>>? = null) : Callback<CmsLoginResult> {

    private val TAG = "CmsLoginCallback"

    override fun onFailure(call: Call<CmsLoginResult>, t: Throwable) {
        Log.i(TAG, "onFailure : ${t.message}")

        liveData?.let {
            it.value = Result.Error(LoginException(throwable = t))
        }
    }

    override fun onResponse(call: Call<CmsLoginResult>, response: Response<CmsLoginResult>) {
        val body = response.body()
        Log.i(TAG, "onResponse : $body")
        // A null body is passed to onFailure so liveData gets an Error.
        if (body == null) {
            onFailure(call, CmsIllegalAccessException(response.code(), response.message()))
            return
        }

        // Code 200 with null data (a QR code not scanned yet, a code sent) updates nothing; any
        // other code is an error.
        if (body.code == 200 && body.data != null) {
            liveData?.let {
                it.value = Result.Success(body.data!!)
            }
        } else if (body.code != 200) {
            Log.e(TAG, "onResponse : errMsg = ${body.message}")
            // Server errors go through onFailure so liveData gets an Error.
            onFailure(call, CmsIllegalAccessException(body.code, body.message))
        }
    }

    open fun onSuccess(result: CmsLoginResult){}

}

/*
 * Runs a password login for LiveData observers of a Result wrapping CmsLoginResult.Data. The
 * username and password are RSA-encrypted with a public key and stored in a shared map of device
 * and app parameters. The request is then enqueued with a CmsLoginCallback built with this object.
 */
package com.lenovo.stv.ail.login.data

import android.app.Application
import android.os.Build
import android.os.SystemProperties
import androidx.lifecycle.MutableLiveData
import com.lenovo.stv.ail.login.util.RSAUtil
import com.lenovo.stv.ail.login.viewmodel.LoginRepository

class PasswordDataSource(private val loginRemote: ILoginRemote, app: Application) : MutableLiveData<Result<CmsLoginResult.Data>>() {
    private val TAG = "LoginDataSource"

    /**
     * The map is built once and reused, so each call overwrites the mobile and password entries.
     * The channel entry carries the appId value.
     */
    private val pwdParams = mutableMapOf("source" to "stv:${app.packageName}:${Build.DISPLAY}",
            "deviceid" to Build.SERIAL,
            "devicemodel" to SystemProperties.get("ro.product.panelsize")+"-"+Build.MODEL,
            "osversion" to Build.VERSION.RELEASE,
            "businessType" to "bestv",
            "realm" to LoginRepository.realm,
            "appId" to LoginRepository.appId,
            "channel" to LoginRepository.appId)

    fun loginByPassword(username: String, password: String) {
        pwdParams["mobile"] = RSAUtil.encryptDataByPublicKey(username)
        pwdParams["password"] = RSAUtil.encryptDataByPublicKey(password)
        loginRemote.loginByPassword(pwdParams).enqueue(pwdCallback)
    }

    /**
     * Although declared after loginByPassword, this is initialised at construction, before any
     * call can use it.
     */
    val pwdCallback = CmsLoginCallback(app, this)
}

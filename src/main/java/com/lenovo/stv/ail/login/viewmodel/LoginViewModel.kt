/*
 * Bridges a login repository to the UI and to the host app. In its constructor it subscribes
 * forever to the repository's login-result and user-info streams, republishes them as LiveData of
 * view models, sends a broadcast on login and logout, and invokes the callback most recently
 * passed to login. Form validation updates a separate form-state LiveData. onCleared removes both
 * subscriptions, which is required because observeForever is not tied to any lifecycle.
 */
package com.lenovo.stv.ail.login.viewmodel

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import android.util.Patterns
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.lenovo.stv.ail.login.LoginActivity
import com.lenovo.stv.ail.login.R
import com.lenovo.stv.ail.login.data.CaptchaDataSource
import com.lenovo.stv.ail.login.data.ILogin
import com.lenovo.stv.ail.login.data.LoginException
import com.lenovo.stv.ail.login.data.LoginResult
import com.lenovo.stv.ail.login.data.Result
import com.lenovo.stv.ail.login.model.LoggedInUserView
import com.lenovo.stv.ail.login.model.LoginFormState
import com.lenovo.stv.ail.login.view.PasswordFragment
import java.util.regex.Pattern

class LoginViewModel(application: Application, private val loginRepository: LoginRepository)
    : AndroidViewModel(application), ILogin {

    private val TAG: String = "LoginViewModel"
    private val appContext = application
    /**
     * Set by login and replaced on each call, so only the most recent caller is told about a login
     * result.
     */
    private var loginCallback: LoginCallback? = null
    val userInfo = MutableLiveData<LoggedInUserView>()

    private val _loginForm = MutableLiveData<LoginFormState>()
    val loginFormState: LiveData<LoginFormState> = _loginForm

    private val _loginSimpleResult = MutableLiveData<LoginResult>()
    val loginSimpleResult: LiveData<LoginResult> = _loginSimpleResult

    /**
     * Fetched from the repository on first access and cached afterwards.
     */
    val captchaState: CaptchaDataSource by lazy {
        loginRepository.captchaSource
    }

    /**
     * On success, the user is mapped to a view and published, the login broadcast is sent, and the
     * callback gets that same view. Any other value, including null, is published as an error; a
     * null value becomes a LoginException built from a fixed code.
     */
    private val loginResultObserver = Observer<Result<LoggedInUser>?> {
        when (it) {
            is Result.Success -> {
                val data = it.data.toUserView()
                _loginSimpleResult.value = LoginResult(success = data)
                broadcast("lenovo.intent.action.lid_sdk.login")
                loginCallback?.onCallback(Result.Success(data))
            }
            else -> {
                val error = it as Result.Error?
                val result = error?.exception ?: LoginException(102)
                _loginSimpleResult.value = LoginResult(error = result)
                loginCallback?.onCallback(error ?: Result.Error(result))
            }
        }
    }

    private val userInfoObserver = Observer<LoggedInUser?> { userInfo.value = it?.toUserView() }

    /**
     * These subscriptions outlive any UI, so removeObserver must run before this object is
     * discarded; onCleared does this.
     */
    init {
        loginRepository.loginResult.observeForever(loginResultObserver)
        loginRepository.userInfo.observeForever(userInfoObserver)
    }

    // Mobile phone number pattern used for username validation
    private val ptnPhone = Pattern.compile(
            "^((13[0-9])|(15[0-35-9])|(18[0-9])|(17[0-8])|(147|145))\\d{8}$")

    // Notifies the launcher about a login state change of this app
    private fun broadcast(action: String) {
        // The intent is limited to a single receiving package and carries this app's version name,
        // package and label, the realm and the appId.
        Intent(action).apply {
            `package` = "com.lenovo.stv.ailauncher"
            val pkg = appContext.packageName
            val pm = appContext.packageManager
            val pi = pm.getPackageInfo(pkg, 0)
            // VERSION_CODE is read by reflection from the app's BuildConfig. A missing class or
            // field, or a null value, gives "unknown" instead of an exception.
            val vc = runCatching {
                val bc = Class.forName("${pkg}.BuildConfig")
                bc.getField("VERSION_CODE").let{ f -> f.get(null)}?.toString() ?: "unknown"
            }.getOrDefault("unknown")
            putExtra("vn", pi.versionName)
            putExtra("vc", vc)
            putExtra("sdk_vn", "1.12_0417")
            putExtra("sdk_vc", 12)
            putExtra("pkg", pkg)
            putExtra("label", pm.getApplicationLabel(appContext.applicationInfo))
            // putExtra returns the same intent, so the last two extras are added inline before it
            // is sent.
            appContext.sendBroadcast(putExtra("realm", LoginRepository.realm).putExtra("appId", LoginRepository.appId))
        }
    }

    private fun isCaptchaValid(captcha: String) = captcha.length == 6

    private fun isPasswordValid(password: String) = password.length > 3

    /**
     * An email address is accepted at once. Otherwise the name must be 11 characters long and
     * match the phone pattern.
     */
    private fun isUserNameValid(username: String) = if (Patterns.EMAIL_ADDRESS.matcher(username).matches()) {
        true
    } else {
        username.length == 11 && ptnPhone.matcher(username).matches()
    }

    /**
     * The application context is not an Activity, so NEW_TASK is needed to start the login screen
     * from it. The result arrives later through loginResultObserver.
     */
    fun login(callback: LoginCallback) {
        appContext.startActivity(
                Intent(appContext, LoginActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
        loginCallback = callback
    }

    override fun loginByCaptcha(username: String, captcha: String) {
        loginRepository.loginByCaptcha(username, captcha)
    }

    override fun loginByPassword(username: String, password: String) {
        loginRepository.loginByPassword(username, password)
    }

    override fun loginByScanQrCode(fragment: Fragment, observer: Observer<Bitmap>) {
        loginRepository.loginByScanQrCode(fragment, observer)
    }

    override fun sendCaptcha(username: String) {
        loginRepository.sendCaptcha(username)
    }

    fun stopScanLoginStatus(owner: LifecycleOwner) {
        loginRepository.stopScanLoginStatus(owner)
    }

    /**
     * Traced examples: with CAPTCHA, "12345" has length 5, not 6, so it gives invalid_captcha.
     * With PASSWORD, "abcd" has length 4, which is more than 3, so it gives no error.
     */
    fun loginDataChanged(username: String, password: String, type: PasswordFragment.Type) {
        _loginForm.value = LoginFormState(
            usernameError = if (!isUserNameValid(username)) {
                R.string.invalid_username
            } else {
                null
            },
            passwordError = when (type) {
                PasswordFragment.Type.CAPTCHA -> {
                    if (!isCaptchaValid(password)) R.string.invalid_captcha else null
                }
                PasswordFragment.Type.PASSWORD -> if (!isPasswordValid(password)) R.string.invalid_password else null
            }
        )
    }

    fun logout() {
        loginRepository.logout()
        broadcast("lenovo.intent.action.lid_sdk.logout")
    }

    /**
     * The tag 0 here and 1 in updateTgt are given to LoginCallbackWrapper together with the
     * wrapped callback.
     */
    fun updateSt(force: Boolean, callback: LoginCallback) = loginRepository.updateSt(LoginCallbackWrapper(0, OnLoginCallback(callback)), force)

    fun updateTgt(force: Boolean, callback: LoginCallback) = loginRepository.updateTgt(LoginCallbackWrapper(1, OnLoginCallback(callback)), force)

    fun removeObserver() {
        Log.i(TAG, "removeObserver ")
        loginRepository.userInfo.removeObserver(userInfoObserver)
        return loginRepository.loginResult.removeObserver(loginResultObserver)
    }

    override fun onCleared() {
        removeObserver()
        super.onCleared()
    }

    fun getStData(force: Boolean = false) = loginRepository.getStData(force)

    /**
     * Forwards every result unchanged to the wrapped callback.
     */
    private class OnLoginCallback(callback: LoginCallback): LoginCallback {
        private val loginCallback = callback

        override fun onCallback(data: Result<LoggedInUserView>) {
            loginCallback.onCallback(data)
        }
    }

    companion object {
        @JvmStatic
        fun get(application: Application, realm: String? = null, appId: String? = null,
                appKey: String? = null): LoginViewModel {
            // The repository object is shared, so this call re-initializes it for every view
            // model. The arguments go in the order appId, realm, appKey, which is not the
            // parameter order. Each call returns a new view model.
            LoginRepository.init(application, appId, realm, appKey)
            return LoginViewModel(application, LoginRepository)
        }
    }
}

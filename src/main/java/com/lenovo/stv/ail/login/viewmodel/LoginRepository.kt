/*
 * Keeps one logged-in user and its ST and TGT tokens in memory, mirrors them into preferences
 * through spHelper, and publishes them through the userInfo and loginResult LiveData. init() must
 * run first, because app backs the lazy spHelper, the Retrofit interface and the login data
 * sources. init() restores the user from preferences, then either publishes it or starts the token
 * refresh service. Token age is counted in seconds from the stored stTime and tgtTime. An ST older
 * than 6 hours or a TGT older than 20 days is due for refresh, and a TGT older than 40 days counts
 * as invalid.
 */
package com.lenovo.stv.ail.login.viewmodel

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.lenovo.stv.ail.login.LoginAlarmService
import com.lenovo.stv.ail.login.data.CaptchaDataSource
import com.lenovo.stv.ail.login.data.CmsLoginCallback
import com.lenovo.stv.ail.login.data.CmsLoginResult
import com.lenovo.stv.ail.login.data.ILogin
import com.lenovo.stv.ail.login.data.ILoginRemote
import com.lenovo.stv.ail.login.data.LoginConstant
import com.lenovo.stv.ail.login.data.LoginException
import com.lenovo.stv.ail.login.data.PasswordDataSource
import com.lenovo.stv.ail.login.data.QrCodeDataSource
import com.lenovo.stv.ail.login.data.Result
import com.lenovo.stv.ail.login.util.AlarmUtil
import com.lenovo.stv.ail.login.util.LoginSpHelper
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.time.Duration
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.seconds
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Process-wide singleton behind ILogin; init() and getStData() lock on this same object.
 */
object LoginRepository : ILogin {

    private const val TAG = "LoginRepository"

    /**
     * Becomes true inside init(), right after app is assigned.
     */
    var isInit = false

    /**
     * lateinit, so reading spHelper, a data source or notifyTokenRefresh before init() throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var app: Application

    // in-memory cache of the loggedInUser object
    internal var user: LoggedInUser? = null
        /**
         * Replaced only by init() and setLoggedInUser(); updateUserInfo changes its token fields
         * in place.
         */
        private set

    /**
     * lazy, so the helper is built only after init() has assigned app.
     */
    private val spHelper by lazy { LoginSpHelper(app) }

    /**
     * 查询用户信息(昵称，头像等信息)，
     */
    val userInfo = MutableLiveData<LoggedInUser?>()

    /**
     * 监听登录结果，这里的登录关联相关的更新Token等操作
     */
    val loginResult = MutableLiveData<Result<LoggedInUser>?>()
    /**
     * A single worker thread lets getStData() run a synchronous updateSt away from the calling
     * thread and bound the wait with a timeout.
     */
    private val singleExecutor by lazy { Executors.newSingleThreadExecutor() }


    /**
     * The observer is attached when the source is first created, so every password-source result
     * is turned into a loginResult value; setting value requires the main thread.
     */
    internal val pwdSource by lazy {
        PasswordDataSource(loginInterface, app).also { dataSource ->
            dataSource.observeForever { result ->
                loginResult.value = when (result) {
                    is Result.Success<*> -> {
                        // Success data is cast to CmsLoginResult.Data, converted, stored through
                        // setLoggedInUser (which also sets userInfo), and then wrapped again so
                        // observers receive a LoggedInUser.
                        val user = toLoggedInUser(result.data as CmsLoginResult.Data)!!
                        setLoggedInUser(user)
                        Result.Success(user)
                    }
                    is Result.Error -> {
                        Log.w("PasswordDataSource", "exception : $result")
                        Result.Error(result.exception)
                    }
                }
            }
        }
    }

    /**
     * The QR and captcha sources are both built with pwdSource.pwdCallback, so creating either one
     * first creates pwdSource and its observer.
     */
    private val qrCodeBmp by lazy {
        QrCodeDataSource(loginInterface, pwdSource.pwdCallback)
    }

    val captchaSource by lazy {
        CaptchaDataSource(loginInterface, pwdSource.pwdCallback)
    }

    /**
     * These getters read spHelper on every call, so they reflect whatever init() last stored.
     */
    val realm: String
        get() = spHelper.realm

    val realmKey: String
        get() = spHelper.realmKey

    val appId: String
        get() = spHelper.appId

    /**
     * 更新 tokens 前的检查
     */
    fun couldUpdateTokens(): Boolean {
        // Pairs each required name with its stored value and keeps the names whose value is empty.
        // For example, an empty tgt gives ["tgt"], which is logged, and the method returns false.
        val absent = listOf(
            "appId" to spHelper.appId,
            "realm" to spHelper.realm,
            "realmKey" to spHelper.realmKey,
            "tgt" to spHelper.tgt
        ).filter { TextUtils.isEmpty(it.second) }
            .map { it.first }

        if (absent.isNotEmpty()) {
            Log.w(TAG, "${hashCode()} $absent not exist.")
            return false
        }

        return true
    }

    /**
     * The base URL comes from the system property lid.host.url, or LoginConstant.HOST_URL when
     * that property is not set. The callback executor posts to the main looper, so enqueue
     * callbacks run on the main thread. Connect and read timeouts are 5 and 7 seconds.
     */
    private val loginInterface by lazy {
        // logging
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
        }
        // OkHttp
        val okHttp = OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(7, TimeUnit.SECONDS)
            .build()
        // Retrofit
        val retrofitService: Retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("lid.host.url", LoginConstant.HOST_URL))
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .client(okHttp)
            .build()
        // interface
        retrofitService.create(ILoginRemote::class.java)
    }

    fun init(app: Application, appId: String? = null, realm: String? = null, realmKey: String? = null) {
        synchronized(this) {
            val startTime = System.currentTimeMillis()
            this.app = app
            isInit = true

            // Only non-null arguments overwrite stored values, so a later init() without ids keeps
            // the earlier ones.
            appId?.let { spHelper.appId = it }
            realm?.let { spHelper.realm = it }
            realmKey?.let { spHelper.realmKey = it }

            val accountId = spHelper.accountId
            val st = spHelper.st
            val tgt = spHelper.tgt
            val curtName = spHelper.curtName
            val userName = spHelper.userName

            // A present TGT older than 40 days ends init() at this point: userInfo is set to null,
            // user is not restored, no refresh is requested and the timing log is skipped.
            if (!TextUtils.isEmpty(tgt) && !isTgtValid()) {
                Log.e(TAG, "tgt 已失效，")
                userInfo.value = null
                return
            }

            // The user is rebuilt only when all five stored strings are non-empty; its numeric and
            // boolean fields are parsed from their stored strings.
            if (listOf(accountId, st, tgt, curtName, userName).all its@{
                    return@its !TextUtils.isEmpty(it)
                }) {
                user = LoggedInUser(
                    accountId, spHelper.newuser.toInt(),
                    st, spHelper.stTTL.toLong(), spHelper.stTime.toLong(),
                    tgt, spHelper.tgtTTL.toLong(), spHelper.tgtTime.toLong(),
                    spHelper.location,
                    spHelper.toModify.toBoolean(),
                    curtName, userName,
                    spHelper.verified.toInt(),
                    spHelper.imgUrl, spHelper.nickName
                )
            }

            // When neither token is due, user is published, possibly as null. Otherwise the
            // refresh service is started and userInfo is left unset here.
            if (!shouldRefreshSt() && !shouldRefreshTgt()) {
                Log.d(TAG, "init() called complete, ${user?.let { "notify user had been prepared." } ?: "user is null."}")
                this.userInfo.value = user
            } else {
                notifyTokenRefresh("init()")
                Log.d(TAG, "init() called, update user info later.")
            }

            val spendTime = System.currentTimeMillis() - startTime
            Log.d(TAG, "init() called, spend $spendTime ms.")
        }
    }

    /**
     * 长时间使用大概1个月以上，此时需要重新登录获取用户信息。
     */
    fun isTgtValid(): Boolean {
        // Example: a TGT stored 10 days ago is 864000 s old, under 40 days, so it is valid. A
        // missing tgtTime parses to 0, which makes the age the whole time since the epoch, so the
        // TGT is invalid.
        val interval = 40.days
        val tgtSeconds = getTgtIntervalSeconds()
        return interval > tgtSeconds
    }

    /**
     * 是否登录账号
     */
    val isLoggedIn: Boolean
        get() = user != null

    /**
     * Stored times are epoch seconds kept as strings; an empty or non-numeric value becomes 0.
     */
    private fun getStTime() = spHelper.stTime.toLongOrNull() ?: 0L

    private fun getStIntervalSeconds(): Duration {
        // Milliseconds are divided down to seconds to match the stored stTime.
        val nowSeconds = System.currentTimeMillis() / 1000
        return (nowSeconds - getStTime()).seconds
    }

    private fun getTgtTime() = spHelper.tgtTime.toLongOrNull() ?: 0L

    private fun getTgtIntervalSeconds(): Duration {
        val nowSeconds = System.currentTimeMillis() / 1000
        return (nowSeconds - getTgtTime()).seconds
    }

    /**
     * 上次获取的 ST 在 12 小时以内。
     */
    val isStValid: Boolean
        get() = if (isTgtValid()) {
            // With a valid TGT, an ST fetched 8 hours ago is still valid, while shouldRefreshSt()
            // already returns true. Between 6 and 12 hours the ST is usable but due for refresh.
            val seconds = getStIntervalSeconds()
            val interval = 12.hours
            interval > seconds
        } else false

    /**
     * 需要重新获取ST，距离上次获取6小时以上
     */
    fun shouldRefreshSt(): Boolean {
        // Returns false while the TGT is invalid, so an expired TGT never asks for an ST refresh
        // here.
        return if (isTgtValid()) {
            val interval = 6.hours
            val seconds = getStIntervalSeconds()
            seconds > interval
        } else false
    }

    /**
     * 需要重新获取TGT，距离上次获取或刷新，在20天以上
     */
    fun shouldRefreshTgt(): Boolean {
        return if (isTgtValid()) {
            val interval = 20.days
            val seconds = getTgtIntervalSeconds()
            // True only between 20 and 40 days of TGT age; beyond 40 days isTgtValid() fails and
            // this returns false.
            interval < seconds
        } else false
    }

    fun notifyTokenRefresh(from: String, delay: Duration = 0.seconds) {
        Log.d(TAG, "notifyTokenRefresh() called with: from = $from, delay = $delay")
        // The intent is limited to this app's package. With a delay, any alarm for this intent is
        // cancelled before a new one is registered for the delay in milliseconds; without a delay
        // the service is started at once.
        val intent = Intent("lenovo.intent.action.lid_sdk.UPDATE_TOKEN").apply {
            setPackage(app.packageName)
        }
        if (delay > 0.seconds) {
            AlarmUtil.cancelAlarm(app, intent)
            AlarmUtil.registerAlarm(app, intent, delay.inWholeMilliseconds)
        } else {
            app.startService(intent)
        }
    }

    /**
     * 获取 ST ，需要确保 TGT 有效。
     *
     * @param update 是否即刻更新
     */
    fun getStData(update: Boolean = false): String? {
        synchronized(this) {
            // Without a valid TGT no ST is returned and no refresh is attempted.
            if (!isTgtValid()) {
                Log.w(TAG, "getStSync: [tgt] is invalid.")
                return null
            }

            val stInterval = getStIntervalSeconds()
            var success = true
            if (!update) {
                // Example with update false: an ST 7 hours old schedules a refresh 3 seconds later
                // and returns the cached ST at once. An ST 13 hours old also schedules the
                // refresh, then updates synchronously below.
                if (stInterval > 6.hours) {
                    // 在异步中拉起tokens更新
                    notifyTokenRefresh("getStSync(Above 6 hours.)", 3.seconds)
                }
            }

            if (update || (stInterval > 12.hours)) {
                // 同步更新 ST，最多等待 3 秒
                runCatching {
                    // Runs a forced, synchronous updateSt on the single executor and waits at most
                    // 3 seconds while still holding the lock. A timeout or an exception marks
                    // failure, so null is returned.
                    singleExecutor.submit(Runnable {
                        val myCallback = LoginAlarmService.MyCallback(0)
                        updateSt(myCallback, true, false)
                        success = myCallback.success
                    }).get(3, TimeUnit.SECONDS)
                }.onFailure {
                    success = false
                    Log.w(TAG, "getStSync: onFailure ", it)
                }
            }

            // Even after a successful update, the result is null when no user was restored.
            return if (success) user?.st else null
        }
    }

    internal fun updateUserInfo(
        st: String? = null, stTTL: Long? = null, stTime: Long? = null,
        tgt: String? = null, tgtTTL: Long? = null, tgtTime: Long? = null,
    ): Boolean {
        // Each non-null argument is written to both preferences and user. postValue is used so the
        // method can run on background threads such as the executor thread.
        var updated = false
        st?.let {
            spHelper.st = it
            user?.st = it
        }
        stTTL?.let {
            spHelper.stTTL = it.toString()
            user?.stTTL = it
        }
        stTime?.let {
            spHelper.stTime = it.toString()
            user?.stTime = it
        }
        tgt?.let {
            spHelper.tgt = it
            user?.tgt = it
        }
        tgtTTL?.let {
            spHelper.tgtTTL = it.toString()
            user?.tgtTTL = it
        }
        tgtTime?.let {
            spHelper.tgtTime = it.toString()
            user?.tgtTime = it
        }
        // userInfo is posted only when a full triple (token, TTL, time) for the ST or the TGT was
        // given. For example, st and stTime alone are stored, but nothing is posted and false is
        // returned.
        if (
            (st != null && stTTL != null && stTime != null) ||
            (tgt != null && tgtTTL != null && tgtTime != null)
        ) {
            updated = true
            userInfo.postValue(user)
        }
        return updated
    }

    /**
     * An empty TGT reports LoginException(98) with no network call. force, or a due refresh, calls
     * renewTgt. Otherwise the callback receives LoginException(101).
     */
    fun updateTgt(callback: LoginCallbackWrapper, force: Boolean = false, async: Boolean = true) {
        val tgt = spHelper.tgt
        if (TextUtils.isEmpty(tgt)) {
            // 返回鉴权失败，未登录
            callback.call(Result.Error(LoginException(98)))
        }
        else if (force || shouldRefreshTgt()) {
            val params = mapOf(
                "tgt" to tgt,
                "realm" to realm, "source" to "TV",
                "appId" to appId, "channel" to appId
            )
            val call = loginInterface.renewTgt(params)
            if (async) {
                // The asynchronous path delivers results on the main thread through the Retrofit
                // callback executor; the synchronous path calls the callback on the caller's
                // thread.
                call.enqueue(callback)
            } else {
                // In the synchronous path, an exception thrown by execute() is logged and then
                // passed to the callback through onFailure.
                try {
                    val response = call.execute()
                    if (response.isSuccessful) {
                        callback.onResponse(call, response)
                    }
                    else {
                        // A non-2xx response becomes an IOException carrying the error body text
                        // or the status message, so the callback sees it through onFailure.
                        val msg = response.errorBody()?.string() ?: response.message()
                        val throwable = IOException(msg)
                        callback.onFailure(call, throwable)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.d(TAG, "updateTgt, Exception = $e")
                    callback.onFailure(call, e)
                }
            }
        }
        else {
            callback.call(Result.Error(LoginException(101)))
        }
    }

    /**
     * Follows the same flow as updateTgt but calls getStByTgt. It is gated by shouldRefreshSt()
     * and reports LoginException(100) when no refresh is due.
     */
    fun updateSt(callback: LoginCallbackWrapper, force: Boolean = false, async: Boolean = true) {
        val tgt = spHelper.tgt
        if (TextUtils.isEmpty(tgt)) {
            // 返回鉴权失败，未登录
            callback.call(Result.Error(LoginException(98)))
        }
        else if (force || shouldRefreshSt()) {
            val params = mapOf("tgt" to tgt, "realm" to realm, "source" to "TV", "appId" to appId, "channel" to appId)
            val call = loginInterface.getStByTgt(params)
            if (async) {
                call.enqueue(callback)
            }
            else {
                try {
                    val response = call.execute()
                    if (response.isSuccessful) {
                        callback.onResponse(call, response)
                    }
                    else {
                        val msg = response.errorBody()?.string() ?: response.message()
                        val throwable = IOException(msg)
                        callback.onFailure(call, throwable)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.d(TAG, "updateSt, Exception = $e")
                    callback.onFailure(call, e)
                }
            }
        }
        else {
            callback.call(Result.Error(LoginException(100)))
        }
    }

    override fun loginByPassword(username: String, password: String) {
        this.pwdSource.loginByPassword(username, password)
    }

    override fun loginByScanQrCode(fragment: Fragment, observer: Observer<Bitmap>) {
        // Observes with the fragment's lifecycle; stopScanLoginStatus() removes the observers
        // registered for a given owner.
        this.qrCodeBmp.observe(fragment, observer)
    }

    /**
     * 手机号或邮箱登录。支持短信验证码
     *
     * @param username 手机号 or 邮箱
     */
    override fun sendCaptcha(username: String) {
        this.captchaSource.sendCaptcha(username)
    }

    /**
     * 手机号或邮箱登录。支持短信验证码
     *
     * @param username 手机号 or 邮箱
     */
    override fun loginByCaptcha(username: String, captcha: String) {
        this.captchaSource.loginByCaptcha(username, captcha)
    }

    fun stopScanLoginStatus(owner: LifecycleOwner) {
        this.qrCodeBmp.removeObservers(owner)
    }

    fun clearCheckResult() {
    }

    fun logout() {
        // The server logout is sent only when curtName is non-empty, and it is only enqueued.
        // Local state is cleared right away, whatever the response.
        val lid = this.user?.curtName
        if (!TextUtils.isEmpty(lid)) {
            val call = loginInterface.logout(
                mapOf("sn" to Build.SERIAL, "lenovoId" to lid!!, "appId" to appId, "channel" to this.appId)
            )
            call.enqueue(object : CmsLoginCallback(this.app) {})
        }
        else {
            Log.w(TAG, "LID is null!")
        }
        // Clears the stored user and preferences and sets userInfo to null; loginResult is then
        // reset so no old result is replayed.
        setLoggedInUser(null)
        this.loginResult.value = null
    }

    /**
     * Keeps user, preferences and userInfo in step. Because userInfo is set with value, this must
     * run on the main thread.
     */
    internal fun setLoggedInUser(loggedInUser: LoggedInUser?) {
        this.user = loggedInUser
        spHelper.let {
            if (loggedInUser != null) {
                it.accountId = loggedInUser.accountId
                it.newuser = loggedInUser.newuser.toString()
                it.st = loggedInUser.st
                it.stTTL = loggedInUser.stTTL.toString()
                it.stTime = loggedInUser.stTime.toString()
                it.tgt = loggedInUser.tgt
                it.tgtTTL = loggedInUser.tgtTTL.toString()
                it.tgtTime = loggedInUser.tgtTime.toString()
                it.location = loggedInUser.location
                it.toModify = loggedInUser.toModify.toString()
                it.curtName = loggedInUser.curtName
                it.userName = loggedInUser.userName
                it.verified = loggedInUser.verified.toString()
                // A null image URL or nickname is stored as an empty string.
                it.imgUrl = loggedInUser.imgUrl ?: ""
                it.nickName = loggedInUser.nickName ?: ""
            }
            else {
                // With null, all stored user fields are cleared through clearUserInfo().
                it.clearUserInfo()
            }
        }
        this.userInfo.value = loggedInUser
    }

    internal fun toLoggedInUser(data: CmsLoginResult.Data?): LoggedInUser? {
        // Returns null for null data. Inside run, userInfo refers to the data's nested user info,
        // not the LiveData field.
        return data?.run {
            LoggedInUser(
                accountId, newuser, st, stTTL, stTime, tgt, tgtTTL, tgtTime,
                userInfo.location, userInfo.toModify, userInfo.curtName,
                userInfo.userName, userInfo.verified, userInfo.imgUrl, userInfo.nickName
            )
        }
    }
}

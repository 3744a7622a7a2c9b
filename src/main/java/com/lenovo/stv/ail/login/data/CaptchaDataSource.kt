/*
 * Requests a captcha for a mobile number and logs in with it through ILoginRemote, signing each
 * request with an MD5 of its fields plus realmKey and passing responses to cmsCallback. The class
 * is also a LiveData holding the resend countdown. sendCaptcha records the send time and starts
 * the handler, which posts the remaining seconds once a second and posts -1 once 60 seconds have
 * passed. Ticking runs only while there are active observers: onActive restarts it and onInactive
 * stops it.
 */
package com.lenovo.stv.ail.login.data

import android.annotation.SuppressLint
import android.os.Build
import android.os.Handler
import android.os.Message
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.lenovo.stv.ail.login.viewmodel.LoginRepository
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CaptchaDataSource(
        private val loginRemote: ILoginRemote,
        private val cmsCallback: Callback<CmsLoginResult>
) : MutableLiveData<Int>() {

    /**
     * Starts at 0, so the first sendCaptcha is always allowed.
     */
    private var lastSendTime: Long = 0L
    private val realm: String = LoginRepository.realm
    private val realmKey: String = LoginRepository.realmKey

    /**
     * Only loginByCaptcha merges these; sendCaptcha builds its own local map with the same name.
     */
    private val captchaParams: Map<String, String> = mapOf(
            "sn" to Build.SERIAL,
            "model" to Build.MODEL,
            "realm" to realm,
            "businessType" to "bestv",
            "appId" to LoginRepository.appId,
            "channel" to LoginRepository.appId
    )

    fun loginByCaptcha(username: String, captcha: String) {
        // The sign covers captcha, then username, then realmKey in that order; sendCaptcha signs
        // only username then realmKey.
        val mixStr = "$captcha$username$realmKey"
        val sign = strToMd5(mixStr)
        val loginParams = mutableMapOf(
                "mobile" to username,
                "code" to captcha,
                "sign" to sign
        )
        // None of these keys match mobile, code or sign, so putAll overwrites nothing.
        loginParams.putAll(captchaParams)

        loginRemote.loginByCaptcha(loginParams).enqueue(cmsCallback)
    }

    fun sendCaptcha(username: String) {
        Log.v("CaptchaDataSource", "sendCaptcha: isCanSendCaptcha = $isCanSendCaptcha")
        // Within 60 s of the last send the request is dropped, and no callback fires.
        if (!isCanSendCaptcha) {
            return
        }

        val sign = strToMd5("$username$realmKey")
        val captchaParams = mutableMapOf(
                "mobile" to username,
                "realm" to realm,
                "sign" to sign,
                "appId" to LoginRepository.appId,
                "channel" to LoginRepository.appId)
        loginRemote.sendCaptcha(captchaParams).enqueue(sendCaptchaCallback)
        // Set when the call is queued, not on success, so a failed request still starts the
        // 60-second wait.
        lastSendTime = currentTime
        // Posts the first countdown value at once rather than after a second.
        mHandler.sendEmptyMessage(MSG_CHECK_STATE)
    }

    private val sendCaptchaCallback = object : Callback<CmsLoginResult> {
        override fun onFailure(call: Call<CmsLoginResult>, t: Throwable) {
            cmsCallback.onFailure(call, t)
        }

        override fun onResponse(
                call: Call<CmsLoginResult>,
                response: Response<CmsLoginResult>
        ) {
            cmsCallback.onResponse(call, response)
        }
    }

    private val currentTime: Long
        get() = System.currentTimeMillis()

    /**
     * The test is strictly greater than, so at exactly 60000 ms sending is still blocked.
     */
    private val isCanSendCaptcha: Boolean
        get() = currentTime - lastSendTime > 60 * 1000

    private val MSG_CHECK_STATE = 35

    @SuppressLint("HandlerLeak") private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val what = msg.what
            // Clears any pending tick so that sendCaptcha and onActive posting together cannot run
            // two chains.
            removeMessages(what)
            if (what == MSG_CHECK_STATE) {
                value = if (isCanSendCaptcha) {
                    -1
                } else {
                    // Seconds remaining until another captcha may be requested
                    val leftSeconds =
                            60 - (currentTime - lastSendTime) / 1000
                    // Reschedules only while waiting; the -1 branch ends the chain.
                    sendEmptyMessageDelayed(what, 1000)
                    leftSeconds.toInt()
                }
            }
        }
    }

    override fun onActive() {
        mHandler.sendEmptyMessage(MSG_CHECK_STATE)
    }

    override fun onInactive() {
        mHandler.removeMessages(MSG_CHECK_STATE)
    }

    /**
     * 将一个字符串转换成Md5码
     *
     * @param str 需要转换成Md5码的字符串
     * @return Md5字符串
     */
    private fun strToMd5(str: String): String {
        // Empty input, or a missing MD5 algorithm, returns the input unhashed.
        var md5Str = str
        if (md5Str.isNotEmpty()) {
            try {
                val md5 = MessageDigest.getInstance("MD5")
                md5.update(md5Str.toByteArray())
                val md5Bytes = md5.digest()
                val sb = StringBuffer("")
                for (md5Byte in md5Bytes) {
                    // Maps the signed byte to 0..255 and pads it to two hex digits, for example -1
                    // becomes 255 and then "ff", and 10 becomes "0a".
                    var intValue = md5Byte.toInt()
                    if (intValue < 0) {
                        intValue += 256
                    }
                    if (intValue < 16) {
                        sb.append("0")
                    }
                    sb.append(Integer.toHexString(intValue))
                }
                md5Str = sb.toString()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }
        }
        return md5Str
    }
}

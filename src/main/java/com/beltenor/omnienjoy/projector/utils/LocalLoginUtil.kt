/*
 * Runs a QR-code login against a remote service and keeps the resulting session in shared
 * preferences. crateQrcode stores the caller's callback and asks the server for a code. A Handler
 * then re-requests the code when its validity ends and polls the verify endpoint once a second,
 * passing scan, success and auth results to the callback. Logout, member lookup, isLogin and
 * isMember read or clear the "userToken", "user_info" and "member_info" preference keys. The
 * isRemove flag, set by removeCallBack, stops pending responses from scheduling more work, and
 * callers share one lazily created instance.
 */
package com.beltenor.omnienjoy.projector.utils

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.google.gson.Gson
import com.beltenor.common.AppConfigure
import com.beltenor.common.L
import com.beltenor.common.PreferenceUtils
import com.beltenor.engine.api.BaseRequest
import com.beltenor.engine.util.HttpUtils
import com.beltenor.engine.util.QrCodeUtil
import com.beltenor.omnienjoy.projector.R
import com.beltenor.omnienjoy.projector.entity.MemberInfoEntity
import com.beltenor.omnienjoy.projector.entity.UserInfo
import com.beltenor.omnienjoy.projector.listenner.IUpdateMemberCallBack
import com.beltenor.omnienjoy.projector.listenner.IWXQrcodeCallBack
import kotlin.LazyThreadSafetyMode
import org.json.JSONObject

class LocalLoginUtil {
    private val TAG = "LocalLoginUtil"
    /**
     * Receives every QR event; it is null until crateQrcode assigns it, so events before then are
     * dropped.
     */
    private var onIWXQrcodeCallBack: IWXQrcodeCallBack? = null
    /**
     * True after removeCallBack so that responses still in flight return without rescheduling;
     * qrcodeGenerate and logout() set it back to false.
     */
    private var isRemove = false
    /**
     * Taken from the latest generate response, sent with each verify poll, and overwritten by
     * every successful verify response.
     */
    private var qrcodeId = ""
    /**
     * Holds the validity in seconds of the last generated code.
     */
    private var totalInterval = 0

    // what 0: (re)generate the QR code, what 1: poll the login state
    private val handler: Handler = Handler(Handler.Callback { msg: Message ->
        if (msg.what == 0) {
            qrcodeGenerate()
        } else if (msg.what == 1) {
            checkLoginState()
        }
        // Returning false means the message is not consumed, so the Handler's own handleMessage
        // also runs; the Handler uses the looper of the thread that constructs the instance.
        false
    })

    private fun qrcodeGenerate() {
        val signResultMap: MutableMap<String?, Any?> = HashMap()
        val baseRequest = BaseRequest<Any>()
        baseRequest.setData(signResultMap)
        val jsonStr = Gson().toJson(baseRequest)
        L.d(TAG, "jsonStr:$jsonStr")
        // Clearing the flag here lets a new generate request restart the loop after removeCallBack
        // stopped it.
        isRemove = false
        HttpUtils.getInstance().postJson("login/qrcode/generate", jsonStr, object : HttpUtils.HttpCallback() {
            override fun onError(msg: String?) {
                super.onError(msg)
                L.d(TAG, "qrcode data:$msg")
                if (isRemove) {
                    return
                }
                // A network error retries generation after 2 s unless the flow was stopped.
                handler.sendEmptyMessageDelayed(0, 2000)
            }

            override fun onSuccess(data: String?) {
                L.d(TAG, "qrcode data:$data")
                if (isRemove) {
                    return
                }
                try {
                    // Only code 200 is used; any other code or a JSON parse failure retries
                    // generation after 2 s.
                    val data1 = JSONObject(data).getInt("code")
                    if (data1 == 200) {
                        val data_ = JSONObject(data).getString("data")
                        val qrcode =
                            JSONObject(data_).getString("qrcodeContent")
                        val validity = JSONObject(data_).getInt("validity")
                        qrcodeId =
                            JSONObject(data_).getString("qrcodeId")
                        totalInterval = validity
                        getQrcode(qrcode)
                        // Clearing the queue drops earlier timers, so only one regeneration timer
                        // and one poll chain run. For example, validity 60 schedules regeneration
                        // at 60000 ms and the first poll at 1000 ms.
                        handler.removeCallbacksAndMessages(null)
                        handler.sendEmptyMessageDelayed(0, validity * 1000L)
                        handler.sendEmptyMessageDelayed(1, 1000)
                    } else {
                        handler.sendEmptyMessageDelayed(0, 2000)
                    }
                } catch (e: Exception) {
                    handler.sendEmptyMessageDelayed(0, 2000)
                }
            }
        })
    }

    /**
     * Resets the stop flag and logs out with no callback.
     */
    fun logout() {
        isRemove = false
        logout(null)
    }

    fun updateUser() {
        updateUser(null)
    }

    fun logout(onUpdateMemberCallBack: IUpdateMemberCallBack?) {
        val userInfoStr = PreferenceUtils.getString("user_info", "")
        L.d(TAG, "userInfoStr empty: ${TextUtils.isEmpty(userInfoStr)}")
        // With no stored user info, nothing is sent and no callback fires.
        if (TextUtils.isEmpty(userInfoStr) && userInfoStr == "") {
            return
        }
        val entity = Gson().fromJson(userInfoStr, UserInfo::class.java)
        val signResultMap: MutableMap<String?, Any?> = HashMap()
        val baseRequest = BaseRequest<Any>()

        // The stored user info is the verify response's data object, which is parsed here only for
        // its userId.
        baseRequest.userId = entity.userId
        baseRequest.setData(signResultMap)
        val jsonStr = Gson().toJson(baseRequest)
        L.d(TAG, "jsonStr:$jsonStr")
        HttpUtils.getInstance().postJson("login/logout", jsonStr, object : HttpUtils.HttpCallback() {
            override fun onError(msg: String?) {
                super.onError(msg)
                L.d(TAG, "logout onError msg:$msg")
                onUpdateMemberCallBack?.onUpdateMember("error")
            }

            override fun onSuccess(data: String?) {
                L.d(TAG, "logout data:$data")
                try {
                    // Only code 200 clears the token, user info and member info, and the callback
                    // gets "success". Another code gives "fail", and a network or parse error
                    // gives "error".
                    if (JSONObject(data).getInt("code") == 200) {
                        PreferenceUtils.applyString("userToken", "")
                        PreferenceUtils.applyString("user_info", "")
                        PreferenceUtils.applyString("member_info", "")
                        onUpdateMemberCallBack?.onUpdateMember("success")
                        return
                    }
                    onUpdateMemberCallBack?.onUpdateMember("fail")
                } catch (e: Exception) {
                    onUpdateMemberCallBack?.onUpdateMember("error")
                }
            }
        })
    }

    fun updateUser(onUpdateMemberCallBack: IUpdateMemberCallBack?) {
        updateUser(false, onUpdateMemberCallBack)
    }

    /**
     * Without isCoerce, cached member info is returned straight away with no request; isCoerce
     * forces a fetch even when a cache exists.
     */
    fun updateUser(isCoerce: Boolean, onUpdateMemberCallBack: IUpdateMemberCallBack?) {
        val userInfoStr = PreferenceUtils.getString("user_info", "")
        L.d(TAG, "userInfoStr empty: ${TextUtils.isEmpty(userInfoStr)}")
        if (TextUtils.isEmpty(userInfoStr) && userInfoStr == "") {
            // An empty string tells the callback that no user is logged in.
            onUpdateMemberCallBack?.onUpdateMember("")
            return
        }
        val memberInfoStr = PreferenceUtils.getString("member_info", "")
        if (TextUtils.isEmpty(memberInfoStr) || isCoerce) {
            val entity = Gson().fromJson(
                userInfoStr,
                UserInfo::class.java
            )
            val signResultMap: MutableMap<String?, Any?> = HashMap()
            // Asks only for membership in the "product_tv" category.
            signResultMap["productCategory"] = "product_tv"
            val baseRequest = BaseRequest<Any?>()

            baseRequest.userId = entity?.userId
            baseRequest.setData(signResultMap)
            val jsonStr = Gson().toJson(baseRequest)
            L.d(TAG, "jsonStr:$jsonStr")
            HttpUtils.getInstance().postJson("user/member/info", jsonStr, object : HttpUtils.HttpCallback() {
                override fun onError(msg: String?) {
                    super.onError(msg)
                    L.d(TAG, "updateUser onError msg:$msg")
                    // A case-sensitive exact match: only the message "401" is passed to
                    // ErrorCode.ErrorString as an Int, and the callback gets "fail" either way.
                    if (msg.equals("401", false)) {
                        ErrorCode.ErrorString(msg?.toInt() as Int)
                    }
                    onUpdateMemberCallBack?.onUpdateMember("fail")
                }

                override fun onSuccess(data: String?) {
                    var memberInfoStr = ""
                    L.d(TAG, "updateUser data:$data")
                    try {
                        val data_ = JSONObject(data)
                        val code = data_.getInt("code")
                        if (code == 200) {
                            // The raw "data" JSON string is cached as member_info, which isMember
                            // later parses, and the same string goes to the callback.
                            memberInfoStr = data_.getString("data")
                            PreferenceUtils.applyString("member_info", memberInfoStr)
                            onUpdateMemberCallBack?.onUpdateMember(memberInfoStr)
                        } else {
                            ErrorCode.ErrorString(code)
                            onUpdateMemberCallBack?.onUpdateMember("fail")
                        }
                    } catch (e: Exception) {
                        onUpdateMemberCallBack?.onUpdateMember("error")
                    }
                }
            })
        } else {
            onUpdateMemberCallBack?.onUpdateMember(memberInfoStr)
        }

    }

    /**
     * Polls the login state of the current qrcodeId; each non-final result schedules the next poll
     * 1 s later.
     */
    private fun checkLoginState() {
        val signResultMap: MutableMap<String?, Any?> = HashMap()
        val baseRequest = BaseRequest<Any>()
        signResultMap["qrcodeId"] = qrcodeId
        baseRequest.setData(signResultMap)
        val jsonStr = Gson().toJson(baseRequest)
        L.d(TAG, "jsonStr:$jsonStr")
        HttpUtils.getInstance().postJson("login/qrcode/verify", jsonStr, object : HttpUtils.HttpCallback() {
            override fun onError(msg: String?) {
                super.onError(msg)
                L.d(TAG, "verify data:$msg")
                if (isRemove) {
                    return
                }
                handler.sendEmptyMessageDelayed(1, 1000)
            }

            override fun onSuccess(data: String?) {
                L.d(TAG, "verify data received")
                try {
                    val data1 = JSONObject(data).getInt("code")
                    if (data1 == 200) {
                        val data_ = JSONObject(data).getString("data")
                        qrcodeId =
                            JSONObject(data_).getString("qrcodeId")
                        val state = JSONObject(data_).getInt("state")

                        L.d(TAG, "verify state:$state")
                        // The stop check runs after qrcodeId has already been updated, so a
                        // stopped flow still records the latest id.
                        if (isRemove) {
                            return
                        }
                        when (state) {
                            0 -> {
                                // State 0 means not yet scanned; polling continues.
                                handler.sendEmptyMessageDelayed(1, 1000)
                            }

                            1 -> {
                                // State 1 means the code was scanned; the callback is told and
                                // polling continues until a final state.
                                onIWXQrcodeCallBack?.onQrcodeScanned()
                                handler.sendEmptyMessageDelayed(1, 1000)
                            }

                            2 -> {
                                // State 2 stores the token and the whole data object as user_info
                                // and then reports success. No further poll is scheduled, but the
                                // regeneration message stays queued until removeCallBack.
                                val userToken =
                                    JSONObject(data_).getString("userToken")
                                PreferenceUtils.applyString("userToken", userToken)
                                PreferenceUtils.applyString("user_info", data_)
                                onIWXQrcodeCallBack?.onLoginSuccess()
                            }

                            3, 4 -> {
                                // States 3 and 4 keep polling and pass the state to onAuthFinish
                                // with an empty message.
                                handler.sendEmptyMessageDelayed(1, 1000)
                                onIWXQrcodeCallBack?.onAuthFinish(state, "")
                            }
                        }
                    } else {
                        // A non-200 verify response keeps polling unless the flow was stopped.
                        if (isRemove) {
                            return
                        }
                        handler.sendEmptyMessageDelayed(1, 1000)
                    }
                } catch (e: Exception) {
                    if (isRemove) {
                        return
                    }
                    handler.sendEmptyMessageDelayed(1, 1000)
                }
            }
        })
    }

    /**
     * Encodes the server's qrcodeContent into a square bitmap whose side is the dp_240 dimension
     * in pixels, truncated to Int, and hands both to the callback.
     */
    private fun getQrcode(url: String) {
        val qrcodeBitmap = QrCodeUtil.generateQRCode(
            url,
            AppConfigure.getContext().resources.getDimension(R.dimen.dp_240).toInt(),
            AppConfigure.getContext().resources.getDimension(R.dimen.dp_240).toInt()
        )
        onIWXQrcodeCallBack?.onAuthGotQrcode(url, qrcodeBitmap)
    }

    /**
     * Entry point of the login flow; after the first request, the Handler drives regeneration and
     * polling.
     */
    fun crateQrcode(mIWXQrcodeCallBack: IWXQrcodeCallBack) {
        onIWXQrcodeCallBack = mIWXQrcodeCallBack
        qrcodeGenerate()
    }

    fun isLogin(): Boolean {
        val userInfoStr = PreferenceUtils.getString("user_info", "")
        // Logged in means only that user_info is non-empty; the token is not checked.
        return !TextUtils.isEmpty(userInfoStr) && userInfoStr != ""
    }

    fun isMember(): Boolean {
        var isMember = false
        val memberInfoStr = PreferenceUtils.getString("member_info", "")

        // With no cached member info the result is false, without parsing.
        if (TextUtils.isEmpty(memberInfoStr) || memberInfoStr == "") {
            return isMember
        }
        val entity = Gson().fromJson(
            memberInfoStr,
            MemberInfoEntity::class.java
        )
        // Parses the cached member_info from updateUser; an empty member list means false.
        if (entity.members.size == 0) {
            return false
        }
        for (info in entity.members) {
            // True as soon as any entry has category "product_tv"; for example, members
            // ["product_pad", "product_tv"] gives true.
            if (info.productCategory == "product_tv") {
                isMember = true
                break
            }
        }
        return isMember
    }

    /**
     * Stops the QR flow by clearing all queued generate and poll messages, while the flag makes
     * in-flight responses return without rescheduling.
     */
    fun removeCallBack() {
        isRemove = true
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        /**
         * Renaming the getter to instance() avoids a JVM signature clash with the getInstance()
         * function below. SYNCHRONIZED builds the single instance once, under a lock, on first
         * access.
         */
        @get:JvmName("instance")
        val instance: LocalLoginUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LocalLoginUtil() }

        // the form the callers use
        fun getInstance() = instance
    }
}

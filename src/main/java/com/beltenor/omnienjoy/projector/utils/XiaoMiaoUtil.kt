/*
 * Wraps the MitvClient payment calls behind one shared instance. onCreateShortkey turns a JSON
 * payment description into an order, asks MitvClient for a short key, stores it and reports a pay
 * link. payResult later queries the payment outcome with that stored key. shortKey is the state
 * linking the two calls, so payResult does nothing until a key exists, and init must run first.
 * Both network calls run on the IO dispatcher and deliver their callbacks on the main thread.
 */
package com.beltenor.omnienjoy.projector.utils

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.google.gson.Gson
import com.beltenor.common.AppConfigure
import com.beltenor.common.HexUtil
import com.beltenor.common.L
import com.beltenor.omnienjoy.projector.entity.XiaoMiPayMentEntity
import com.xiaomi.mitv.client.MitvClient
import com.xiaomi.mitv.entity.OrderInfoParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject

class XiaoMiaoUtil {

    //payResult使用这个shortKey查询支付结果
    private var shortKey = ""

    companion object {
        @get:JvmName("instance")
        val instance: XiaoMiaoUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            XiaoMiaoUtil()
        }

        // the form the callers use
        fun getInstance() = instance
    }

    private val TAG = "XiaoMiaoUtil"

    /**
     * Must run before onCreateShortkey or payResult, which both call MitvClient.
     */
    fun init(context: Context) {
        MitvClient.initContext(context)
    }

    fun onCreateShortkey(paymentInfo: String, callback: OnPayLinkCallback) {
        L.d(TAG, "paymentInfo:$paymentInfo")
        // paymentInfo must be JSON matching XiaoMiPayMentEntity; malformed input throws here,
        // before any network work.
        val xiaoMiPayMentEntity = Gson().fromJson(paymentInfo, XiaoMiPayMentEntity::class.java)
        // Cleared before the request so a failed request cannot leave an earlier key behind for
        // the link or for payResult.
        shortKey = ""
        val orderInfoParam = OrderInfoParam()
        orderInfoParam.country = (xiaoMiPayMentEntity.country)
        orderInfoParam.language = (xiaoMiPayMentEntity.language)
        orderInfoParam.bizChannel = (xiaoMiPayMentEntity.bizChannel)
        orderInfoParam.biz = (xiaoMiPayMentEntity.biz)
        orderInfoParam.customerOrderId = (xiaoMiPayMentEntity.customerOrderId)
        orderInfoParam.appId = (xiaoMiPayMentEntity.appId)
        orderInfoParam.orderDesc = (xiaoMiPayMentEntity.orderDesc)
        orderInfoParam.rid = (xiaoMiPayMentEntity.rid)
        orderInfoParam.codever = (xiaoMiPayMentEntity.codever)
        orderInfoParam.trxAmount = (xiaoMiPayMentEntity.trxAmount)
        // mac and sdk_version come from this device rather than from paymentInfo; the same
        // Bluetooth MAC, MD5-hashed, also becomes deviceID.
        orderInfoParam.mac = (AppConfigure.getBtMac())
        orderInfoParam.sdk_version =
            (Build.VERSION.SDK_INT.toString())
        orderInfoParam.platform = (xiaoMiPayMentEntity.platform)
        orderInfoParam.sn = (xiaoMiPayMentEntity.sn)

        val md5 = HexUtil.MD5Encode(AppConfigure.getBtMac())
        L.d(TAG, "md5:$md5")
        orderInfoParam.deviceID = (md5)
        L.d(TAG, "orderInfoParam:$orderInfoParam")

        // launch on GlobalScope is not a child of runBlocking, so this method returns right after
        // scheduling; the callback runs later on the main thread.
        runBlocking {
            GlobalScope.launch(Dispatchers.Main) {
                val url = "https://h5.tv.mi.com/store/thirdparty/pricetag/shortkey/%s"
                withContext(Dispatchers.IO) {
                    try {
                        // Blocking network call on the IO dispatcher; when status is 0, the data
                        // field of the reply is itself a JSON string holding shortKey.
                        val result = MitvClient.createShortkey(orderInfoParam, 0, 0, false)
                        L.d(TAG, "onCreateShortkey result:$result")
                        val jsonObject = JSONObject(result)
                        val status = jsonObject.getInt("status")
                        shortKey = if (status == 0) {
                            val dataString = jsonObject.getString("data")
                            JSONObject(dataString).getString("shortKey")
                        } else {
                            jsonObject.getString("msg")
                            ""
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // An empty shortKey, whether from a non-zero status or a thrown exception, is
                // reported as an empty link; otherwise the placeholder in url is filled with the
                // key.
                if (TextUtils.isEmpty(shortKey)) {
                    callback.onResult("")
                } else {
                    val finalUrl = String.format(url, shortKey)
                    callback.onResult(finalUrl)
                }
            }
        }
    }

    interface OnPayLinkCallback {
        fun onResult(result: String)
    }

    interface OnResultCallback {
        fun onResult(result: Int)
    }

    /**
     * Returns without ever calling back when no short key is stored.
     */
    fun payResult(callback: OnResultCallback) {
        if (TextUtils.isEmpty(shortKey)) {
            return
        }

        runBlocking {
            GlobalScope.launch(Dispatchers.Main) {
                // Stays 0 if parsing throws, so a parse failure is reported as 0.
                var payResult = 0

                withContext(Dispatchers.IO) {
                    L.d(TAG, "payResult shortKey:$shortKey")
                    val result = MitvClient.queryPayResult(2, shortKey, false)
                    try {
                        L.d(TAG, "payResult result:$result")
                        val json = JSONObject(result)
                        val status = json.getInt("status")
                        // Requires status_msg to be present; if it is absent, getString throws and
                        // the result stays 0.
                        json.getString("status_msg")
                        // On status 0 the callback gets data.result; otherwise it gets the
                        // non-zero status itself, so status 3 is reported as 3.
                        payResult = if (status == 0) {
                            val dataStr = json.getString("data")
                            val dataJson = JSONObject(dataStr)
                            dataJson.getInt("result")
                        } else {
                            status
                        }
                    } catch (e: Exception) {
                    }
                }

                callback.onResult(payResult)
            }
        }
    }
}

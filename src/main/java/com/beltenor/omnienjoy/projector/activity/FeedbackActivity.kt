/*
 * Shows a feedback QR code built from device details and lets the user upload the log archive as
 * feedback. onCreate inflates the layout, creates the loading dialog and draws the QR image, and
 * onClick routes the back and report-log taps. Reporting is two chained requests: onReportLog
 * uploads the zipped logs, and on a 200 reply hands the returned url to onFeedback, which posts it
 * as a feedback entry. The loading dialog shown at the start is dismissed on every outcome that
 * either success callback handles.
 */
package com.beltenor.omnienjoy.projector.activity

import android.os.Build
import android.os.Bundle
import android.view.View

import com.google.gson.Gson
import com.beltenor.common.AppConfigure
import com.beltenor.common.L
import com.beltenor.engine.api.BaseRequest
import com.beltenor.engine.util.HttpUtils
import com.beltenor.engine.util.QrCodeUtil
import com.beltenor.omnienjoy.projector.R
import com.beltenor.omnienjoy.projector.databinding.ActivityFeedbackBinding
import com.beltenor.omnienjoy.projector.dialog.LoadingDialog
import com.beltenor.omnienjoy.projector.view.CustomToast

import org.json.JSONObject

class FeedbackActivity : BaseActivity() {

    private val TAG = "FeedbackActivity"

    private lateinit var binding: ActivityFeedbackBinding
    /**
     * Created in onCreate, shown when onReportLog starts and dismissed by whichever branch ends
     * the report flow.
     */
    private var loadingDialog: LoadingDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loadingDialog = LoadingDialog(this)
        try {
            // Encodes a 480 by 480 pixel QR code whose query string carries the device model,
            // Android ID, manufacturer, fixed version fields and the package name.
            val bitmap = QrCodeUtil.generateQRCode(
                "https://feedback.example/app/feedback.html" +
                        "?devModel=" + Build.MODEL +
                        "&devId=" + AppConfigure.getAndroidID() +
                        "&devManufactor=" + Build.MANUFACTURER +
                        "&versionCode=89" +
                        "&versionName=1.0.23" +
                        "&appId=" + getPackageName(),
                480,
                480
            )
            // Passes the dp_7_5 dimension, converted to pixels, to QrCodeUtil.circle; the source
            // bitmap is recycled afterwards because only the result is displayed.
            val newBitmap = QrCodeUtil.circle(bitmap,this.resources.getDimension(R.dimen.dp_7_5))
            bitmap.recycle()
            binding.imgQrcode.setImageBitmap(newBitmap)
        } catch (e: Exception) {

        }
    }

    /**
     * Only the back image and the report-log text are handled, and taps on any other id do
     * nothing.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.img_left -> {
                finish()
            }

            R.id.tvReportLog -> {
                onReportLog()
            }
        }
    }

    private fun onReportLog() {
        loadingDialog?.show("日志上传中...")

        // When no zip file is returned, nothing is sent; the else branch below shows the failure
        // toast and closes the dialog.
        val zipFile = L.getZipFile()
        if (zipFile != null) {
            L.i(TAG, "fileLength=" + zipFile.length())
            val map: MutableMap<String?, Any?> = HashMap<String?, Any?>()
            val androidID = AppConfigure.getAndroidID()
            map["deviceId"] = androidID

            map["customOS"] = "android"
            map["customOSVersion"] = Build.VERSION.RELEASE
            map["type"] = 2
            map["file"] = zipFile
            map["description"] = "日志"
            map["deviceManufactor"] = Build.BRAND
            map["deviceModel"] = Build.MODEL

            HttpUtils.getInstance().postFile("file/upload", map, object : HttpUtils.HttpCallback() {
                // Adds nothing to the base callback's progress handling.
                override fun onProgress(current: Long, total: Long) {
                    super.onProgress(current, total)
                }

                override fun onSuccess(data: String?) {
                    L.e(TAG, "onReportLog data:" + data)

                    // A success reply must hold an integer code and a data field that is itself a
                    // JSON string, parsed a second time to read the url.
                    val jsonObject = JSONObject(data)
                    val code = jsonObject.getInt("code")
                    if (code == 200) {
                        val dataObj = jsonObject.getString("data")
                        val jsonObj = JSONObject(dataObj)
                        val url = jsonObj.getString("url")

                        // The feedback body puts the uploaded file's url in content with type 0;
                        // the four user fields are sent empty, and the map is wrapped in a
                        // BaseRequest and serialized with Gson.
                        val mapObj: MutableMap<String, Any> = HashMap()
                        mapObj["type"] = 0
                        mapObj["content"] = url
                        // Logged before the empty user fields are added, so the log shows only
                        // type and content.
                        L.i(TAG, "data:" + mapObj)
                        mapObj["lenovoAppId"] = ""
                        mapObj["lenovoUserId"] = ""
                        mapObj["lenovoUserToken"] = ""
                        mapObj["lenovoUserName"] = ""
                        val request = BaseRequest<Any?>()
                        request.setData(mapObj)
                        val json = Gson().toJson(request)
                        onFeedback(json)
                    } else {
                        CustomToast.getInstance().showToastShort("日志上传失败")
                        loadingDialog?.dismiss()
                    }
                }
            })
        } else {
            CustomToast.getInstance().showToastShort("日志上传失败")

            loadingDialog?.dismiss()
        }
    }

    private fun onFeedback(data: String) {
        HttpUtils.getInstance().postJson("device/feedback", data, object : HttpUtils.HttpCallback() {
            override fun onSuccess(data: String?) {
                L.e(TAG, "onFeedback--data:" + data)

                val jsonObj = JSONObject(data)
                val code = jsonObj.getInt("code")

                // Dismissing before the code check closes the dialog for both results.
                loadingDialog?.dismiss()
                if (code == 200) {
                    CustomToast.getInstance().showToastShort("日志上传成功")
                } else {
                    CustomToast.getInstance().showToastShort("日志上传失败")
                }
            }
        })
    }
}

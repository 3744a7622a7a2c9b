/*
 * Serves a QR code bitmap as LiveData: when an observer becomes active, a background handler
 * thread requests a QR URL and renders it into a 528x528 bitmap. It then posts that bitmap to
 * observers. While active, the same handler polls the login status every 5 seconds and passes each
 * reply to cmsCallback. Going inactive stops the polling and clears the value, which recycles the
 * bitmap, so the next activation fetches a new code. The isActive flag is written in onActive and
 * onInactive and read by the handler thread to end the poll loop.
 */
package com.lenovo.stv.ail.login.data

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemProperties
import android.util.Log
import androidx.lifecycle.MutableLiveData
import barcode.BarcodeWriter
import com.google.zxing.BarcodeFormat
import com.lenovo.stv.ail.login.viewmodel.LoginRepository
import encodehint.EncodeHints
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.HttpURLConnection
import java.util.UUID

/**
 * An QrCodeImage MutableLiveData.
 * Get QrUrl from QrCode Server, And then convert it to bitmap,
 * and get LoginInfo and give up to modules when scan QrCode completely.
 */
class QrCodeDataSource(private val loginRemote: ILoginRemote, cmsCallback: Callback<CmsLoginResult>) :
    MutableLiveData<Bitmap>() {
    private var isActive = false
    /**
     * Built once at construction and reused for every status poll; "channel" carries appId, as in
     * the URL request.
     */
    private val qrFieldMap = mapOf<String, String>(
        "sn" to Build.SERIAL,
        "appId" to LoginRepository.appId,
        "channel" to LoginRepository.appId
    )
    internal val TAG: String = "QrCodeDataSource"

    private val MSG_LOGIN = 34
    private val MSG_CHECK = 35
    /**
     * Poll period in milliseconds: 5 * 1000 = 5000.
     */
    private val INTERVAL_CHECK_STATUS = 5 * 1000L
    /**
     * The thread and handler are created on first access, which happens in onActive.
     */
    private val handler: Handler by lazy {
        val thread = HandlerThread("qrcode-thread")
        thread.start()
        Handler(thread.looper, Handler.Callback { msg ->
            handler.removeMessages(msg.what)
            when (msg.what) {
                MSG_LOGIN -> {
                    loginRemote.getQrCodeURL(
                        mapOf(
                            "sn" to Build.SERIAL,
                            "model" to Uri.encode(
                                Build.MODEL +
                                        SystemProperties.get("ro.product.panelsize")
                            ),
                            "qrcodeId" to UUID.randomUUID().toString(),
                            "businessType" to "bestv",
                            "realm" to LoginRepository.realm,
                            "realmKey" to LoginRepository.realmKey,
                            "appId" to LoginRepository.appId,
                            "channel" to LoginRepository.appId
                        )
                    ).enqueue(object : Callback<QrUrlResult> {
                        override fun onResponse(
                            call: Call<QrUrlResult>,
                            response: Response<QrUrlResult>
                        ) {
                            response.body()?.apply {
                                // Renders only on code 200 with success true; any other reply
                                // posts nothing and is not retried here.
                                if (code == HttpURLConnection.HTTP_OK && success) {
                                    val start = System.currentTimeMillis()
                                    val qrCode = data
                                    Log.i(TAG, "${qrCode}qrCode url : ")
                                    // Create QrCodeUrl Bitmap.
                                    var bitmap: Bitmap? = null
                                    // An exception from encoding or bitmap creation is logged, and
                                    // bitmap stays null, so no value is posted.
                                    try {
                                        val bitMatrix = BarcodeWriter().encode(
                                            qrCode,
                                            BarcodeFormat.QR_CODE,
                                            528,
                                            528,
                                            EncodeHints().hints
                                        )
                                        val pixels = IntArray(528 * 528)
                                        for (y in 0..527) {
                                            for (x in 0..527) {
                                                if (bitMatrix.get(x, y)) {
                                                    // Row-major index: module x=3, y=2 lands at 2*528+3
                                                    // = 1059; set modules become opaque black, others
                                                    // opaque white.
                                                    pixels[y * 528 + x] = 0xff000000.toInt()
                                                } else {
                                                    pixels[y * 528 + x] = 0xffffffff.toInt()
                                                }
                                            }
                                        }
                                        bitmap = Bitmap.createBitmap(
                                            528, 528, Bitmap.Config.ARGB_8888
                                        ).apply {
                                            setPixels(pixels, 0, 528, 0, 0, 528, 528)
                                        }
                                    } catch (e: Exception) {
                                        Log.e(TAG, "Create QrCode bitmap FAILED!", e)
                                    }

                                    // Post QrCodeUrl Bitmap into LiveData.
                                    bitmap?.apply { postValue(this) }

                                    Log.v(
                                        TAG,
                                        "Spend " + (System.currentTimeMillis() - start) +
                                                " ms to create QrCode bmp."
                                    )
                                }
                            } ?: Log.e(TAG, "Generate QrCodeUrl Bitmap FAILED!")
                        }

                        override fun onFailure(call: Call<QrUrlResult>, t: Throwable) {
                            Log.e(TAG, "Request QrCodeUrl FAILED!", t)
                        }
                    })
                }
                MSG_CHECK -> {
                    if (isActive) {
                        loginRemote.checkLoginStatus(qrFieldMap)
                            .enqueue(cmsCallback)
                        // Reschedules itself only while active, forming the poll loop; each tick
                        // enqueues a new request without waiting for the previous one.
                        handler.sendEmptyMessageDelayed(MSG_CHECK, INTERVAL_CHECK_STATUS)
                    }
                }
            }
            // Returning false leaves the message unhandled, so Handler's own handleMessage still
            // runs afterward.
            return@Callback false
        })
    }

    /**
     * The old bitmap is recycled only after observers have been given the new value.
     */
    override fun setValue(value: Bitmap?) {
        // Recycle the previous bitmap once it has been replaced.
        val old = getValue()
        super.setValue(value)
        old?.recycle()
    }

    override fun onActive() {
        isActive = true
        // A recycled bitmap cannot be drawn, so it is treated like a missing one and a fresh QR
        // code is requested.
        if (null == getValue() || getValue()!!.isRecycled) {
            handler.sendEmptyMessage(MSG_LOGIN)
        }
        // Clears any pending check first, so repeated activations never start two poll loops.
        handler.removeMessages(MSG_CHECK)
        handler.sendEmptyMessageDelayed(MSG_CHECK, INTERVAL_CHECK_STATUS)
    }

    override fun onInactive() {
        isActive = false
        handler.removeMessages(MSG_CHECK)
        // Setting null recycles the current bitmap through setValue, which makes the next onActive
        // fetch a new code.
        value = null
    }
}

package com.beltenor.engine

import android.graphics.Bitmap
import com.beltenor.engine.entity.Device
import com.beltenor.engine.entity.MirrorCastEntity

/**
 * Engine contract; callers reach the single implementation through INSTANCE instead of
 * constructing one.
 */
abstract class SDKEngine {

    /**
     * SDKEngine initialization
     *
     * @param callBack SDKEngineCallBack
     */
    abstract fun init(callBack: SDKEngineCallBack): Int


    /**
     * sendDeviceStateCheck
     *
     * @param wlan WIFI state
     * @param device BT HID state
     */
    abstract fun onSendDeviceStateCheck(wlan: Int, device: Int)


    /**
     * @param state connection status
     */
    abstract fun senCMD1Verify(state: Int)


    /**
     * onHidConnected
     *
     * @param state HID connection state
     */
    abstract fun onHidConnected(state: Int)


    /**
     * onHidJudge
     *
     * @param pingUsable ping result
     */
    abstract fun onHidJudge(pingUsable: Int)

    abstract fun onBackToSquareOne(msgId: Int)


    /**
     * @param transportType data transport type
     */
    abstract fun airplayCastDataReceived(transportType: Int)


    /**
     * Start screen mirroring
     * @param mirrorEntity Establishing mirror connection parameters.
     *
     * @param isUDPSend Protocol for data transmission. isUDP: true UDP, false TCP
     */
    abstract fun sendMirror(mirrorEntity: MirrorCastEntity, isUDPSend: Boolean)


    /**
     * Request a keyframe
     */
    abstract fun requestIDR()


    /**
     * Get the QR code to be displayed.
     * @param width width
     * @param height height
     * @param dpi dpi
     * @param content Content to be displayed in the QR code
     */
    abstract fun getQrCode(content: String, width: Int, height: Float, dpi: Float): Bitmap?


    /**
     * Close/destroy/release
     */
    abstract fun destroy()


    /**
     * Mirror error code callback
     */
    abstract fun onResponseMirrorError(code: Int)


    /**
     * Stop screen mirroring
     */
    abstract fun stopMirror()

    /**
     * Disconnect.
     */
    abstract fun disconnect()

    /**
     * Get current device
     */
    abstract fun getCurrentDevice(): Device?


    abstract fun onSendSmartControl(deviceId:Int,flag: Int, entity:Int)

    /**
     * sendTouchMessage
     * @param data touch data
     */
    abstract fun onSendTouchMessage(data: ByteArray)

    abstract fun senCMD201(btPairList: String)


    /**
     * The port fields below are mutable and shared by every user of SDKEngine, so a change made by
     * one caller is seen by all.
     */
    companion object {


        // Built on first access. SYNCHRONIZED mode means concurrent first callers all receive the
        // same SDKEngineImpl, which is created only once.
        val INSTANCE: SDKEngine by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SDKEngineImpl()
        }



        internal const val handlerType0 = 0



        /**
         * Business transmission port
         */
        var transportPort = 0

        /**
         * Control data transport port
         */
        var fileControlPort = 11340

        /**
         * File data transport port
         */
        var fileDataPort = 11341
    }


}

/*
 * Links the engine's current device session to a Bluetooth HID remote-control layer. It picks the
 * HID type from the peer's platform and control mode, passes the view and screen sizes and the
 * motion-tuning values to RemoteControlManager, and forwards touch events. HID connection results
 * arrive over EventBus and are mapped back to the engine, which is why connect registers this
 * singleton as a subscriber before it connects. hidAdjusting and onBackToSquareOne drive the
 * pointer directly with HidReport mouse reports separated by sleeps, so they either block the
 * caller or run on their own thread. The last Bluetooth MAC is cached in memory and also persisted
 * in preferences.
 */
package com.beltenor.omnienjoy.projector.utils

import android.bluetooth.BluetoothDevice
import android.os.Looper
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import com.beltenor.common.L
import com.beltenor.common.PreferenceUtils
import com.beltenor.engine.SDKEngine
import com.beltenor.hid.HidReport
import com.beltenor.hid.RemoteControlManager
import event.HidStateEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HidControlUtil {
    companion object {
        /**
         * As in the other singletons, the JvmName keeps the property getter from clashing on the
         * JVM with getInstance.
         */
        @get:JvmName("instance")
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            HidControlUtil()
        }
        // the form the callers use
        fun getInstance() = instance
    }

    private val TAG = "HidControlUtil"

    /**
     * In-memory copy of the MAC saved under CONNECT_BT_MAC. getBluetoothDevice fills it lazily
     * from preferences and setBluetoothDevice overwrites it.
     */
    private var deviceAddress: String? = null
    private val CONNECT_BT_MAC = "connect_bt_mac"

    private var showW = 0
    private var showH = 0

    /**
     * With no current device, this only records the size. Otherwise it passes the shown view size
     * together with the session's width and height to RemoteControlManager. The types argument is
     * used only for logging.
     */
    fun onChangeSize(width: Int, height: Int, types: Int) {
        showW = width
        showH = height
        val session = SDKEngine.INSTANCE.getCurrentDevice()
        session?.let {
            L.d(
                TAG,
                "osType:" + types + " ,showW:" + width + " ,showH:" + height + ",pw:" + session.width + ",ph:" + session.height
            )
            RemoteControlManager.getInstance()
                .setViewSize(width, height, session.width, session.height)
        }
    }

    /**
     * With no current session nothing happens, not even EventBus registration. The isRegistered
     * check is needed because EventBus throws when the same subscriber registers twice. Android
     * peers get the touch type when controlMode is 2 and the Android mouse type otherwise, and
     * every other peer gets the iOS mouse type.
     */
    fun connect(mac: String, isAndroid: Boolean) {
        val session = SDKEngine.INSTANCE.getCurrentDevice()
        session?.let {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
            if (isAndroid) {
                if (session.controlMode == 2) {
                    RemoteControlManager.getInstance().connect(
                        RemoteControlManager.RemoteControlType.TYPE_BT_TOUCH, mac
                    )
                } else {
                    RemoteControlManager.getInstance().connect(
                        RemoteControlManager.RemoteControlType.TYPE_BT_MOUSE_ANDROID, mac
                    )
                }
            } else {
                RemoteControlManager.getInstance().connect(
                    RemoteControlManager.RemoteControlType.TYPE_BT_MOUSE_IOS, mac
                )
            }
        }
    }

    /**
     * HidManager's states reach the phone through the engine: connected (2) as 1, disconnected
     * (0) as 0, failed (-100) or unsupported (-101) as -1.
     */
    @Subscribe
    fun onHidStateEvent(event: HidStateEvent) {
        // The else branch covers every state except 2 and 0, so any other value, not only the two
        // failure codes, is reported as -1.
        SDKEngine.INSTANCE.onHidConnected(
            when (event.state) {
                2 -> 1
                0 -> 0
                else -> -1
            }
        )
    }

    fun disConnect() {
        RemoteControlManager.getInstance().disConnect()
    }

    /**
     * Preferences are read only while the cached address is null or empty. Once a non-empty
     * address is cached, later calls skip the read.
     */
    fun getBluetoothDevice(): String? {
        if (TextUtils.isEmpty(deviceAddress)) {
            deviceAddress = PreferenceUtils.getString(CONNECT_BT_MAC, "")
        }
        return deviceAddress
    }

    /**
     * Runs synchronously with Thread.sleep calls that add up to several hundred milliseconds,
     * which would stall the main thread if called there. When cmd is 0, it moves the pointer and
     * then sends a flagged report. Any other cmd is sent as the second movement argument, followed
     * by the same flagged report pair.
     */
    fun hidAdjusting(cmd: Int, x: Int, y: Int) {
        try {
            L.i(TAG, "hidAdjusting step:" + cmd + " ,x:" + x + " ,y:" + y)
            when (cmd) {
                0 -> {
                    try {
                        // For a non-negative target, a large negative step is sent first, followed
                        // by a zero move. The offset is then sent in three equal moves. Integer
                        // division drops the remainder, so x = 100 gives three moves of 33, which
                        // is 99 in total.
                        if (x >= 0 && y >= 0) {
                            HidReport.getInstance().MouseMove(-0x101F, -0x101F, 0, false, false, false)
                            Thread.sleep(300)
                            HidReport.getInstance().MouseMove(0, 0, 0, false, false, false)
                            HidReport.getInstance().MouseMove((x / 3), (y / 3), 0, false, false, false)
                            Thread.sleep(120)
                            HidReport.getInstance().MouseMove((x / 3), (y / 3), 0, false, false, false)
                            Thread.sleep(120)
                            HidReport.getInstance().MouseMove((x / 3), (y / 3), 0, false, false, false)
                        } else {
                            // A negative value on either axis skips the reset and sends x and y as
                            // a single move.
                            HidReport.getInstance().MouseMove(x, y, 0, false, false, false)
                        }
                        // The sequence ends with a report that has the first flag set, then, 20 ms
                        // later, a report with all flags clear.
                        Thread.sleep(200)
                        HidReport.getInstance().MouseMove(0, 0, 0, true, false, false)
                        Thread.sleep(20)
                        HidReport.getInstance().MouseMove(0, 0, 0, false, false, false)
                    } catch (e: Exception) {
                        L.e("cmd 3 0 e:$e")
                        e.printStackTrace()
                    }
                }
                else -> {
                    HidReport.getInstance().MouseMove(0, cmd, 0, false, false, false)
                    Thread.sleep(120)
                    HidReport.getInstance().MouseMove(0, 0, 0, true, false, false)
                    Thread.sleep(20)
                    HidReport.getInstance().MouseMove(0, 0, 0, false, false, false)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A device whose bluetoothClass is null counts as not matching.
     */
    fun isBluetoothDevicePhone(device: BluetoothDevice): Boolean {
        return device.bluetoothClass?.let {
            it.majorDeviceClass == 0x200 || it.majorDeviceClass == 0x100
        } ?: false
    }

    /**
     * Only operaId 3 does anything; other values are only logged. That work runs on a new thread,
     * so its sleeps do not block the caller.
     */
    fun onBackToSquareOne(operaId: Int) {
        L.i(TAG, "rev onBackToSquareOne()--state:" + operaId)
        when (operaId) {
            3 -> {
                object : Thread() {
                    override fun run() {
                        super.run()
                        Looper.prepare()
                        try {
                            // The range 0..5 is inclusive, so six moves of -0x7F on each axis are
                            // sent 20 ms apart. After a 300 ms pause the engine is told 3, and any
                            // exception reports 0 instead.
                            for (i in 0..5) {
                                HidReport.getInstance().MouseMove(-0x7F, -0x7F, 0, false, false, false)
                                Thread.sleep(20)
                            }
                            Thread.sleep(300)
                            SDKEngine.INSTANCE.onBackToSquareOne(3)
                        } catch (e: Exception) {
                            L.e("cmd 10 e:$e")
                            SDKEngine.INSTANCE.onBackToSquareOne(0)
                            e.printStackTrace()
                        }
                        // The looper is quit safely first, so Looper.loop() handles any messages
                        // already due and then returns, letting the thread end.
                        Looper.myLooper()?.quitSafely()
                        Looper.loop()
                    }
                }.start()
            }
        }
    }

    fun onTouchEvent(view: View, event: MotionEvent) {
        RemoteControlManager.getInstance().onTouch(event)
    }

    /**
     * Persists the address first and then updates the cache, so getBluetoothDevice returns the new
     * address without reading preferences.
     */
    fun setBluetoothDevice(deviceAddress: String) {
        PreferenceUtils.applyString(CONNECT_BT_MAC, deviceAddress)
        this.deviceAddress = deviceAddress
    }

    fun setDir(dir: DoubleArray) {
        L.i(TAG, "rev dir:${dir.size}")
        RemoteControlManager.getInstance().setDir(dir)
    }

    /**
     * The orientation goes to setOri, and the flag goes separately to setOrg_lock.
     */
    fun setOri(x: Int, useOptFilterAlgorithm: Boolean) {
        L.i(TAG, "rev ori:$x")
        RemoteControlManager.getInstance().setOri(x)
        RemoteControlManager.getInstance().setOrg_lock(useOptFilterAlgorithm)
    }

    fun setSafeDis(dis: Int) {
        L.i(TAG, "rev setSafeDis:$dis")
        // The distance is converted to Float for RemoteControlManager.
        RemoteControlManager.getInstance().setSafeDis(dis.toFloat())
    }

}

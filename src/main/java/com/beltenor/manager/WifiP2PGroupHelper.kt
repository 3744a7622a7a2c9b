/*
 * Creates and removes a Wi-Fi Direct group with this device as owner, through one process-wide
 * instance. Building the instance fetches the WifiP2pManager, opens a channel on the main looper
 * and registers a receiver for this-device changes, so AppConfigure needs a context before
 * instance is first read. createGroup reports through GroupCreateListener. removeGroup reports
 * through RemoveGroupListener and then deletes stored persistent groups.
 */
package com.beltenor.manager

import android.content.IntentFilter
import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pManager
import android.os.Build
import android.os.Looper

import com.beltenor.common.AppConfigure
import com.beltenor.common.L
import com.beltenor.manager.interf.CreateGroupCallback
import com.beltenor.manager.interf.RemoveGroupCallback

import java.util.Locale
import java.util.Random

class WifiP2PGroupHelper {

    companion object {
        @JvmField
        val instance = InstanceHolder.holder
    }

    object InstanceHolder {
        @JvmField
        val holder = WifiP2PGroupHelper()
    }

    @JvmField
    val manager: WifiP2pManager?
    val channel: WifiP2pManager.Channel?
    @JvmField
    var listener: CreateGroupCallback? = null

    init {
        val wifiP2pManager = AppConfigure.getContext().getSystemService("wifip2p") as WifiP2pManager?
        manager = wifiP2pManager
        // channel is null whenever the system service is absent, and createGroup then makes no
        // request.
        channel = wifiP2pManager?.initialize(AppConfigure.getContext(), Looper.getMainLooper(), null)
        AppConfigure.getContext().registerReceiver(WifiP2PServiceHelpReceiver(), IntentFilter(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION))
    }

    fun createGroup() {
        val macAddress = AppConfigure.getDeviceId()?.let { it.replace(":".toRegex(), "") }
        val macSuffix = macAddress?.uppercase(Locale.getDefault())

        var randomSuffix = ""
        val random = Random()
        for (i in 0 until 4) {
            randomSuffix += String.format("%02x", random.nextInt(255))
        }

        val hotName = "DIRECT-${AppConfigure.getHotName()}"
        val hotPassword = AppConfigure.getHotPwd().toString()

        L.i("WifiP2PServiceHelp", "createGroup  $hotName")

        // Groups are created only on API 29 and later, where WifiP2pConfig.Builder exists; on
        // older releases the method returns with no request. The name gets the DIRECT- prefix and
        // the group is non-persistent on the 5 GHz band.
        if (Build.VERSION.SDK_INT >= 29) {
            val builder = WifiP2pConfig.Builder()
                .setNetworkName(hotName)
                .setPassphrase(hotPassword)
                .enablePersistentMode(false)
                .setGroupOperatingBand(WifiP2pConfig.GROUP_OWNER_BAND_5GHZ)

            val targetChannel = channel
            if (targetChannel != null) {
                manager?.createGroup(targetChannel, builder.build(), GroupCreateListener(this, targetChannel))
            }
        }
    }

    fun removeGroup(removeListener: RemoveGroupCallback?) {
        val targetChannel = channel
        val targetManager = manager

        L.i("WifiP2PServiceHelp", "removeGroup groupRemoveListener is null ${removeListener == null}")

        // An exception from removeGroup is printed, and the persistent-group cleanup below still
        // runs.
        if (targetManager != null) {
            try {
                targetManager.removeGroup(targetChannel, RemoveGroupListener(removeListener, this))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        try {
            val wifiP2pManagerClass = WifiP2pManager::class.java
            // deletePersistentGroup is found by reflection and called for network ids 0 through 31
            // with a null listener. The first exception ends the whole loop and is printed.
            wifiP2pManagerClass.methods.forEach { method ->
                if ("deletePersistentGroup" == method.name) {
                    (0 until 32).forEach { i ->
                        method.invoke(targetManager, targetChannel, i, null)
                    }
                }
            }
            L.i("WifiP2PServiceHelp", "removeGroup  deletePersistentGroup end")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

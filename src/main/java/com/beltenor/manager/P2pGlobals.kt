package com.beltenor.manager

/**
 * Process-wide Wi-Fi Direct state: this device's P2P name (WifiP2PServiceHelpReceiver) and the band
 * of the group it joined (GroupInfoCallback).
 */
object P2pGlobals {
    @Volatile
    var deviceName: String = ""

    object DeviceState {
        var is5GHz = false
        var is24GHz = false
    }
}

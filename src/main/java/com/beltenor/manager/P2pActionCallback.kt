/*
 * Receives the result of a Wi-Fi Direct action request and logs the platform's failure reason code
 * when it fails.
 */
package com.beltenor.manager

import android.net.wifi.p2p.WifiP2pManager
import com.beltenor.common.L

class P2pActionCallback : WifiP2pManager.ActionListener {
    override fun onSuccess() {
        throw NullPointerException()
    }

    override fun onFailure(reason: Int) {
        L.i("connectP2PFailure 3 reason  = $reason")
        throw NullPointerException()
    }
}

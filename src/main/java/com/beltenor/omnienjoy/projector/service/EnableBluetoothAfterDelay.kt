/*
 * Suspends one second, then enables the default Bluetooth adapter if one exists.
 */
package com.beltenor.omnienjoy.projector.service

import android.bluetooth.BluetoothAdapter
import kotlinx.coroutines.delay

suspend fun enableBluetoothAfterDelay() {
    delay(1000L)
    BluetoothAdapter.getDefaultAdapter()?.enable()
}

/*
 * Reads the BluetoothDevice extra from a Bluetooth broadcast Intent using the class-typed
 * getParcelableExtra overload.
 */
package com.beltenor.manager;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

public abstract class BluetoothIntentUtils {

    public static BluetoothDevice getBluetoothDevice(Intent intent) {
        return intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE", BluetoothDevice.class);
    }

}

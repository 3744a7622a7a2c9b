/*
 * Waits for the Wi-Fi enabled broadcast, then has its DeviceIdentify reload the MAC address and
 * unregisters itself.
 */
package com.lenovo.lps.reaper.sdk.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

/**
 * 监听wifi开启broadcast，在监听到开启消息后手机获取当前机器mac地址
 */
class WifiStateReceiver extends BroadcastReceiver
{
    public final DeviceIdentify deviceIdentify;

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // A missing extra defaults to -1, which never matches. Other states, such as enabling, are
        // ignored and the receiver stays registered.
        if (WifiManager.WIFI_STATE_ENABLED == intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1))
        {
            deviceIdentify.loadWifiMac();
            // Unregisters whether or not loadWifiMac succeeded, so this receiver makes only one
            // attempt.
            context.unregisterReceiver(this);
        }
    }

    public WifiStateReceiver(DeviceIdentify deviceIdentify)
    {
        this.deviceIdentify = deviceIdentify;
    }

}

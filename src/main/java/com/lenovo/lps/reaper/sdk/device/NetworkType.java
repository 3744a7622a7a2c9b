/*
 * Caches the current connection class, subtype and roaming flag in static fields.
 * updateNetworkState refreshes them from TelephonyManager and ConnectivityManager, and
 * isNetworkConnected reads them. Nothing refreshes them automatically, so callers must run
 * updateNetworkState to get current values.
 */
package com.lenovo.lps.reaper.sdk.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 获取当前网络连接类型
 */
public final class NetworkType
{

    /**
     * 当前网络连接类型标志：未知类型网络连接
     */
    public static final int UNKNOWN = 0;

    /**
     * 当前网络连接类型标志：未连接网络
     */
    public static final int NO_CONNECTION = 1;

    /**
     * 当前网络连接类型标志：WIFI类型网络连接
     */
    public static final int WIFI = 2;

    /**
     * 当前网络连接类型标志：其他移动网络连接
     */
    public static final int WAP_GPRS = 3;

    /**
     * 当前网络连接类型标志：GPRS/EDGE/CDMA移动网络连接
     */
    public static final int NET_GPRS = 4;

    /**
     * Holds one of the five constants. It starts at 0 (UNKNOWN), so isNetworkConnected returns
     * true before the first update.
     */
    public static int networkType;

    /**
     * 标识当前用户网络是否处于漫游状态，如果为true，处于漫游状态，否则未处于漫游状态
     */
    public static boolean roaming;

    /**
     * 当前网络子类型
     */
    public static int networkSubtype;

    /**
     * 检测当前手机是否连接上网络
     * 
     * @return 如果连接上网络返回true，否则返回false
     */
    public static boolean isNetworkConnected()
    {
        return networkType != NO_CONNECTION;
    }

    /**
     * 更新缓存的网络状态
     * 
     * @param context {@link Context}
     */
    public static void updateNetworkState(Context context)
    {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Roaming is updated even when no network is active.
        roaming = tm.isNetworkRoaming();

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // An active Wi-Fi network counts as WIFI without an isConnected check; only mobile
        // networks are checked. EDGE, GPRS and CDMA map to NET_GPRS, every other mobile subtype to
        // WAP_GPRS, and other network types to UNKNOWN.
        if (info != null && info.isAvailable())
        {
            int netType = info.getType();
            networkSubtype = info.getSubtype();

            if (netType == ConnectivityManager.TYPE_WIFI)
            {
                networkType = WIFI;
            }
            else if (netType == ConnectivityManager.TYPE_MOBILE)
            {
                // has connected to network
                if (!info.isConnected())
                {
                    networkType = NO_CONNECTION;
                    return;
                }
                int subType = networkSubtype;

                if (subType == TelephonyManager.NETWORK_TYPE_EDGE || subType == TelephonyManager.NETWORK_TYPE_GPRS
                        || subType == TelephonyManager.NETWORK_TYPE_CDMA)
                {
                    networkType = NET_GPRS;
                }
                else
                {
                    networkType = WAP_GPRS;
                }
            }
            else
            {
                networkType = UNKNOWN;
            }
        }
        else
        {
            // networkSubtype keeps its previous value in this case.
            networkType = NO_CONNECTION;
        }
    }
}

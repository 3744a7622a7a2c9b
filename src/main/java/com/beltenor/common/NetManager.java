package com.beltenor.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class NetManager {
    /**
     * Returns the current Wi-Fi SSID with double quotes removed, or "" when there is no connection
     * info. When the reported SSID is null, it falls back to the configured network whose
     * networkId matches the current one, and returns that entry's BSSID if the SSID reads
     * "<unknown ssid>". Configured values are returned as stored, without removing quotes.
     */
    @Deprecated
    public static String getSSID() {
        WifiManager wifiManager = (WifiManager) AppConfigure.getContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        String ssid = "";
        if (connectionInfo != null) {
            int currentNetId = connectionInfo.getNetworkId();
            if (wifiManager.getConnectionInfo().getSSID() == null) {
                List<WifiConfiguration> netList = wifiManager.getConfiguredNetworks();
                for (WifiConfiguration wifiConfiguration : netList) {
                    L.i("WifiAdmin-> networkId:" + currentNetId + " ssid:" + wifiConfiguration.SSID);
                    if (wifiConfiguration.networkId == currentNetId) {
                        ssid = wifiConfiguration.SSID;
                        if ("<unknown ssid>".equals(ssid)) {
                            ssid = wifiConfiguration.BSSID;
                        }
                        L.i("WifiAdmin->1 getSSID:" + ssid);
                        return ssid;
                    }
                }
            } else {
                // The reported SSID is wrapped in double quotes, so a value shown as "Office" with
                // its quotes comes back as Office.
                ssid = wifiManager.getConnectionInfo().getSSID().replaceAll("\"", "");
                L.i("WifiAdmin->0 getSSID:" + ssid + " networkId:" + currentNetId);
            }
        }
        return ssid;
    }

    /**
     * Scans interfaces named wlan0 (in any case) or starting with eth, and returns the text of the
     * first address that is not loopback and has 4 bytes (IPv4). Returns null when nothing matches
     * or the scan throws.
     */
    private static String getWifiIPAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                if (networkInterface.getName().equalsIgnoreCase("wlan0") || networkInterface.getName().toUpperCase().startsWith("eth".toUpperCase())) {
                    Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        InetAddress inetAddress = addresses.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            byte[] addressBytes = inetAddress.getAddress();
                            if (addressBytes.length == 4) {
                                L.i("getWifiIPAddress address=" + inetAddress.getHostAddress());
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            L.e("Failed to get WiFi IP address: " + e.getMessage());
        }
        return null;
    }

    /**
     * Runs the system ping for one packet with a 10-second wait and returns true as soon as an
     * output line contains "ttl=", the marker of a reply line. Returns false when the output ends
     * without one or when exec throws an IOException.
     */
    @SuppressLint("NewApi")
    public static boolean ping(String address) {
        String line;
        String cmd = ("ping -c 1 -W 10 " + address);
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(cmd);
            try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(process.getInputStream()))) {
                while ((line = in.readLine()) != null) {
                    if (line.contains("ttl=")) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // destroy runs on every exit path, including the early return on a match, so the ping
            // process is ended even while it is still writing output.
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }

    /**
     * Reads the int address from the WifiManager connection info and formats it with intToIp.
     * Returns "" for a null context, missing connection info or an address of 0.
     */
    public static String getWifiIPAddress(Context context) {
        if (context == null) {
            return "";
        }
        WifiManager windowManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = windowManager.getConnectionInfo();
        String ipStr = "";
        if (wifiInfo != null) {
            int ip = wifiInfo.getIpAddress();
            if (ip != 0) {
                ipStr = intToIp(ip);
            }
        }
        L.d("getWifiIPAddress:" + ipStr);
        return ipStr;
    }

    /**
     * Returns the IPv4 address of the active connected network. TYPE_WIFI uses the wlan0/eth scan
     * and TYPE_MOBILE uses the rmnet0 scan. Any other type, no active network, or a caught
     * exception gives null.
     */
    @SuppressLint("MissingPermission")
    public static String getConnectedIPAddress() {
        String ipAddress = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) AppConfigure.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            //得到活动的网络信息
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    ipAddress = getWifiIPAddress();
                } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    ipAddress = getMobileIPAddress();
                }
            }
        } catch (Exception e) {
            L.e("Failed to get IP address: " + e.getMessage());
        }

        return ipAddress;
    }

    /**
     * Returns the raw int Wi-Fi address from getWifiAddress only while the TYPE_WIFI network is
     * connected. Otherwise, or for a null context, it returns 0.
     */
    @SuppressLint("MissingPermission")
    public static int getIpAddress(Context context) {
        if (context == null) {
            return 0;
        }
        ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnected()) {
            return getWifiAddress(context);
        }
        return 0;
    }

    public static String getLocalIpAddress() {
        try {
            // getNetworkInterfaces can return null when no interfaces exist, and Collections.list
            // below cannot take null, so the loop runs only after this check.
            Enumeration enNetI = (Enumeration) NetworkInterface.getNetworkInterfaces();
            if (enNetI != null) {
                List<NetworkInterface> interfaceList = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface networkInterface : interfaceList) {
                    if (networkInterface.getName().toLowerCase().startsWith("wlan")
                            || networkInterface.getName().toLowerCase().startsWith("eth")) {
                        List<InetAddress> inetAddressList = Collections.list(networkInterface.getInetAddresses());
                        for (InetAddress inetAddress : inetAddressList) {
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                if (TextUtils.isEmpty(getConnectedIPAddress())) {
                                    L.i("getLocalIpAddress 0 address=" + inetAddress.getHostAddress());
                                    return inetAddress.getHostAddress();
                                } else if (Objects.equals(inetAddress.getHostAddress(), getConnectedIPAddress())) {
                                    L.i("getLocalIpAddress 1 address=" + inetAddress.getHostAddress());
                                    return inetAddress.getHostAddress();
                                } else {
                                    L.i("getLocalIpAddress 2 address=" + getConnectedIPAddress());
                                    return getConnectedIPAddress();
                                }
                            }

                        }

                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "0.0.0.0";

    }

    /**
     * Same scan as the Wi-Fi variant, but only on the interface named rmnet0. Returns the first
     * 4-byte address that is not loopback, as text, or null.
     */
    private static String getMobileIPAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                if (networkInterface.getName().equalsIgnoreCase("rmnet0")) {
                    Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        InetAddress inetAddress = addresses.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            byte[] addressBytes = inetAddress.getAddress();
                            if (addressBytes.length == 4) {
                                L.i("getMobileIPAddress address=" + inetAddress.getHostAddress());
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            L.e("Failed to get mobile IP address: " + e.getMessage());
        }

        return null;
    }

    /**
     * Each "p2p" interface is searched in turn for an IPv4 address that is not loopback; "" if
     * none has one.
     */
    public static String getP2pIp() {
        try {
            List<NetworkInterface> nilist = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : nilist) {
                L.e("P2pUtil->getP2pIp name:" + ni.getName() + " " + ni);
                if (ni.getName().toLowerCase().startsWith("p2p")) {
                    List<InetAddress> ialist = Collections.list(ni.getInetAddresses());
                    for (InetAddress address : ialist) {
                        if (address instanceof Inet6Address) {
                            continue;
                        }
                        String ip = address.getHostAddress();
                        if (!"127.0.0.1".equals(ip))
                            return ip;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Formats the hardware address of the first interface whose name starts with p2p as uppercase
     * hex pairs joined by colons. Only that first p2p interface is examined. Returns "" when there
     * is no such interface, on any exception, or when the text equals 02:00:00:00:00:00.
     */
    public static String getP2pMac() {
        try {
            List<NetworkInterface> nilist = Collections.list(NetworkInterface.getNetworkInterfaces());
            L.e("P2pUtil->getP2pMac name:" + nilist.toString());
            for (Iterator<NetworkInterface> niIter = nilist.iterator(); niIter.hasNext(); ) {
                NetworkInterface ni = niIter.next();
                if (ni.getName().toLowerCase().startsWith("p2p")) {
                    L.e("P2pUtil->getP2pMac name:" + ni.getName());
                    L.e("P2pUtil->getP2pMac getDisplayName:" + ni.getDisplayName());
                    byte[] byteMAC = ni.getHardwareAddress();
                    L.e("P2pUtil->getP2pMac byteMac:" + byteMAC.length);
                    StringBuilder strBuilder = new StringBuilder();
                    for (int i = 0; i < byteMAC.length; i++) {
                        // %02X pads each byte to two hex digits and formats a negative byte as its
                        // unsigned value, so (byte)0xFE prints FE rather than a sign-extended
                        // number.
                        strBuilder.append(String.format("%02X:", byteMAC[i]));
                    }
                    // Removes the trailing colon left by the loop. The length check covers a
                    // hardware address of zero bytes, which produces an empty string.
                    if (strBuilder.length() > 0) {
                        strBuilder.deleteCharAt(strBuilder.length() - 1);
                    }
                    String p2pMac = strBuilder.toString();
                    L.e("P2pUtil->getP2pMac p2pMac:" + p2pMac);
                    if ("02:00:00:00:00:00".equals(p2pMac))
                        return "";
                    return strBuilder.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";

    }

    /**
     * Returns WifiManager's raw int address, or 0 for a null context. intToIp converts that int to
     * dotted text.
     */
    public static int getWifiAddress(Context context) {
        if (context == null) {
            return 0;
        }
        WifiManager wiFiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo winfo = wiFiManager.getConnectionInfo();
        return winfo.getIpAddress();
    }

    /**
     * Reads the int as four bytes, lowest byte first, masking each shifted value with 0xFF so the
     * sign bit does not spread into the top part. Example: 0x0501A8C0 (83994816) gives
     * 192.168.1.5.
     */
    public static String intToIp(int i) {
        L.e("NetManager ip=" + i);
        String ipStr = "";
        ipStr = (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);

        L.e("NetManager ip str=" + ipStr);
        return ipStr;
    }

    private static int intToIp2(int i) {
        L.e("NetManager ip=" + i);
        String ipStr = String.format("%s%s%s%s", i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF, (i >> 24) & 0xFF);
        L.e("NetManager ipStr=" + ipStr);
        ipStr = (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
        L.e("NetManager ipStr2=" + ipStr);
        L.e("NetManager ipStr3=" + Integer.parseInt(ipStr));
        return Integer.parseInt(ipStr);
    }

    /**
     * Both bounds are exclusive, so 2412 returns true and 2400 and 2500 return false.
     */
    public static boolean is24GHz(int freq) {
        return freq > 2400 && freq < 2500;
    }

    /**
     * The bounds are exclusive here as well: 5180 returns true, while 4900 and 5900 return false.
     */
    public static boolean is5GHz(int freq) {
        return freq > 4900 && freq < 5900;
    }

    /**
     * Asks WifiManager whether 5 GHz is supported. Unlike the other WifiManager lookups here, it
     * calls getSystemService on the given context directly rather than on its application context.
     */
    @SuppressLint("NewApi")
    public static boolean supportWifi5G(Context context) {
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return mWifiManager.is5GHzBandSupported();
    }
}

/*
 * Static helpers for Wi-Fi Direct addressing. They compare two colon-separated addresses, label
 * WifiP2pDevice states, and read this device's IPv4 address and hardware MAC straight from a
 * network interface whose name starts with "p2p". P2pManager uses the state labels in its peer
 * log, and the MAC reader when the framework hides this device's address. The interface readers
 * return an empty string when nothing suitable is found.
 */
package com.beltenor.omnienjoy.projector;

import android.net.wifi.p2p.WifiP2pDevice;
import android.text.TextUtils;

import com.beltenor.common.L;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class P2pUtil {
	/**
	 * 新配置的 与现在连接的是否一致（至少 4 段地址相同）
	 */
	public static boolean checkCurrentP2p(String newdeviceAddress, String olddeviceAddress) {
		boolean isConnected = false;
		// Null or empty on either side gives false.
		if (!TextUtils.isEmpty(newdeviceAddress) && !TextUtils.isEmpty(olddeviceAddress)) {
			String[] new_arr = newdeviceAddress.split(":");
			String[] old_arr = olddeviceAddress.split(":");
			int con = 0;
			// Counts positions whose segments are equal, stopping at four. Position matters, but
			// the matches need not be adjacent, and case differs counts as a mismatch.
			// "aa:bb:cc:dd:ee:01" against "aa:bb:cc:dd:ff:02" gives 4, so the result is true.
			for (int i = 0; i < new_arr.length; i++) {
				if (new_arr[i].equals(old_arr[i])) {
					con++;
					if (con > 3) {
						break;
					}
				}
			}
			if (con >= 4) {
				isConnected = true;					
			}
		}
		return isConnected;					
	}
	
	/**
	 * p2p 设备状态的文字描述
	 */
	public static String getP2pDeviceStateString(int state) {
        String myState = "Unknown";
        switch (state) {
            case WifiP2pDevice.AVAILABLE:
                myState = "可用";
                break;
            case WifiP2pDevice.INVITED:
                myState = "邀请";
                break;
            case WifiP2pDevice.CONNECTED:
                myState = "已连接";
                break;
            case WifiP2pDevice.FAILED:
                myState = "失败";
                break;
            case WifiP2pDevice.UNAVAILABLE:
                myState = "不可用";
                break;
            // Any state outside the five listed constants yields "Unknown".
            default:
                myState = "Unknown";
        }
        return myState;
    }
	
	/**
	 * 直接通过 NetworkInterface 读取 p2p* 的ip
	 */
	public static String getP2pIp() {
		String p2pIp = "";
        try {
            List<NetworkInterface> interfaces = Collections
                    .list(NetworkInterface.getNetworkInterfaces());
            // Returns the first address on the first p2p interface that is neither IPv6 nor
            // 127.0.0.1. Every interface, p2p or not, is logged along the way.
            for (NetworkInterface intf : interfaces) {
            	L.e("P2pUtil->getP2pIp name:" + intf.getName() + " "+intf);
                if (!intf.getName().toLowerCase().startsWith("p2p")) {
                	continue;
                }
                List<InetAddress> addrs = Collections
                        .list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                	if (addr instanceof Inet6Address) {
                        continue;
                    }
                	String host_ip = addr.getHostAddress();
                	if ("127.0.0.1".equals(host_ip)) {
            			continue;
            		}
                	p2pIp = host_ip;
                	break;
                }
                if (!TextUtils.isEmpty(p2pIp)) {
                	break;
                }
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
        return p2pIp;
	}
	/**
	 * 通过 NetworkInterface 获取 p2p mac地址
	 */
	public static String getP2pMac() {
		String p2pMac = "";
		try {
			List<NetworkInterface> interfaces = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				if (!intf.getName().toLowerCase().startsWith("p2p")) {
					continue;
				}
				L.e("P2pUtil->getP2pMac name:" + intf.getName() + " "
						+ intf);
				// Interfaces without a hardware address are skipped. The first p2p interface that
				// has one decides the result: it is returned formatted, or as "" if it is the
				// hidden placeholder, and no further interfaces are checked.
				byte[] mac = intf.getHardwareAddress();
				if (mac == null)
					continue;

				StringBuilder buf = new StringBuilder();
				for (int idx = 0; idx < mac.length; idx++) {
					// %02X prints a byte unsigned as two upper-case digits, so -15 becomes "F1".
					// The trailing colon is removed next.
					buf.append(String.format("%02X:", mac[idx]));
				}
				if (buf.length() > 0) {
					buf.deleteCharAt(buf.length() - 1);
				}

				p2pMac = buf.toString();
				if ("02:00:00:00:00:00".equals(p2pMac)) {
					return "";
				}
				L.e("P2pUtil->getP2pMac p2pMac:" + p2pMac);
				return buf.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return p2pMac;
	}
}

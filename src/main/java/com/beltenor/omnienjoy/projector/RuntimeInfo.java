/*
 * Holds process-wide mutable state as public static fields, with no synchronization. P2pManager
 * writes the group name, owner role, band flags, and this device's P2P name and MAC here. It also
 * reads ser_p2p_mac for its peer log.
 */
package com.beltenor.omnienjoy.projector;

import android.content.Intent;

/*
 * 全局参数
 * */
public class RuntimeInfo {
	public static Intent  resultData = null;
	public static int osType = 0;
	public static boolean isKeepOn = false;
	public static boolean igronKeopOnIos = false;
	public static boolean isShowIOSPwdView = false;
	//debug
	public static int info_fps = 0;
	public static int info_send_fps = 0;
	public static int info_signalLevel = 0; //信号强度
	public static int delay = 0;
	public static int lost = 0;
	public static int info_bit = 0; //码率
	public static int info_speed = 0; //网速
	
	public static String networkname = "";
	
	public static String debug_save_h264_name = "";
	public static boolean debug_save_h264 = false;	
	public static boolean tcp_connected = false;//Tcp链接
	
	public static String ser_ip = "";
	public static String ser_p2p_mac = "";
	/**
	 * The same value P2pManager passes to TransportSdk.startService.
	 */
	public static int    ser_port = 56764;
	
	public static String p2pName = "";
	public static String p2pMac = "";
	public static boolean isGroupOwner = false;
	public static boolean is5G = false;
	public static boolean is24G = false;
	
	public static boolean airplayIsStart = false;	
	
	
	private static long heartbeat = 0;
	public static long getHeartbeat() {
		return heartbeat;
	}

	/**
	 * Throttled: with heartbeat at 1000, a call at 1400 is ignored and a call at 1500 stores 1500.
	 * Because heartbeat starts at 0, the first call always stores.
	 */
	public static void setHeartbeat() {
		// 距上次更新至少 500ms 才更新心跳时间
		if ((System.currentTimeMillis() - RuntimeInfo.getHeartbeat()) >= 500) {	
			RuntimeInfo.heartbeat = System.currentTimeMillis();
	    }
	}
	
}

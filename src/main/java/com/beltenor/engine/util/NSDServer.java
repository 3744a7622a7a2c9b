/*
 * Advertises this device on the local network as a _omnienjoy._tcp. DNS-SD service through
 * NsdManager, using a lazily created singleton that is also its own registration listener.
 * startNSDServer takes a multicast lock and a partial wake lock, then on a new thread picks a free
 * port and registers the service with device attributes. stopNSDServer unregisters, releases both
 * locks and drops the singleton, so the next getInstance builds a fresh one.
 */
package com.beltenor.engine.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdManager.RegistrationListener;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.text.TextUtils;

import androidx.annotation.RequiresPermission;

import com.beltenor.common.AppConfigure;
import com.beltenor.common.L;

import java.net.ServerSocket;

@SuppressLint("NewApi")
public class NSDServer implements RegistrationListener {
	private static NSDServer instance;
	private static final String TAG = "NSDServer";
	private static final String SERVICE_TYPE = "_omnienjoy._tcp.";
	private WakeLock wakeLock;
	/**
	 * Set by the registration thread from ServerSocket(0); this port, not the port argument, is
	 * the one the service record advertises.
	 */
	int tempPort = 0;
	private NsdManager nsdManager;
	private WifiManager.MulticastLock multicastLock;

	private NSDServer() {
	}

	private NsdServiceInfo serviceInfo;

	public static NSDServer getInstance() {
		synchronized (NSDServer.class) {
			if (instance == null) {
				instance = new NSDServer();
			}
		}
		return instance;
	}

	@Override
	public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
		L.e(TAG, "Service registration failed with error: " + errorCode);
	}

	@Override
	public void onServiceRegistered(NsdServiceInfo serviceInfo) {
		L.d(TAG, "Service registered");
	}

	@Override
	public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
		L.d(TAG, "Service unregistered");
	}

	@Override
	public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
		L.e(TAG, "Service unregistration failed with error: " + errorCode);
	}

	@SuppressLint({"InvalidWakeLockTag", "NewApi"})
	@RequiresPermission(allOf = {android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_WIFI_STATE, android.Manifest.permission.CHANGE_WIFI_STATE, android.Manifest.permission.ACCESS_NETWORK_STATE})
	public void startNSDServer(Context context, String devName, int port, int devType, int version) {
		nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
		// Locks left by an earlier start are released first, because the fields are overwritten
		// just below.
		if (multicastLock != null && multicastLock.isHeld()) {
			multicastLock.release();
		}
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		// The multicast lock lets Wi-Fi receive the multicast packets that service discovery uses,
		// and the partial wake lock keeps the CPU running with the screen off.
		multicastLock = wifiManager.createMulticastLock(TAG);
		multicastLock.setReferenceCounted(true);
		multicastLock.acquire();
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MiracastReceiver");
		wakeLock.acquire();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Any exception here is only printed, which leaves the service unregistered while
				// both locks stay held.
				try {
					// bind to an ephemeral port to pick a free port for the advertised service
					ServerSocket s;
					s = new ServerSocket(0);
					tempPort = s.getLocalPort();
					s.close();
					L.d(TAG, "tempPort:" + tempPort + ",port:" + port);
					serviceInfo = new NsdServiceInfo();
					serviceInfo.setPort(tempPort);
					// Colons are stripped from the device id for both the service name and devId,
					// so AA:BB becomes AABB.
					serviceInfo.setServiceName(AppConfigure.getDeviceId().replace(":", ""));
					serviceInfo.setServiceType(SERVICE_TYPE);
					serviceInfo.setAttribute("devName", devName);
					serviceInfo.setAttribute("devId", AppConfigure.getDeviceId().replace(":", ""));
					serviceInfo.setAttribute("devType", String.valueOf(devType));
					// A zero port is left out rather than published as 0.
					if (port != 0) {
						serviceInfo.setAttribute("port", String.valueOf(port));
					}
					if (!TextUtils.isEmpty(AppConfigure.getBtMac())) {
						serviceInfo.setAttribute("devMac", AppConfigure.getBtMac());
					} else {
						serviceInfo.setAttribute("devMac", "");
					}
					serviceInfo.setAttribute("version", String.valueOf(version));
					nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, NSDServer.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	@SuppressLint("NewApi")
	public void stopNSDServer() {
		// Each step has its own try block, so one failure does not skip the remaining releases.
		try {
			if (nsdManager != null) {
				// Passing this works because it is the listener that was given to registerService.
				nsdManager.unregisterService(this);
			}
		} catch (Exception ignored) {
		}
		try {
			if (multicastLock != null && multicastLock.isHeld()) {
				multicastLock.release();
			}
		} catch (Exception ignored) {
		}
		try {
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
			}
		} catch (Exception ignored) {
		}
		nsdManager = null;
		instance = null;
	}
}

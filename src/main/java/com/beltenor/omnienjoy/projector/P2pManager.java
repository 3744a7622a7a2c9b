/*
 * Manages this device's Wi-Fi Direct role as a process-wide singleton. The constructor binds a
 * WifiP2pManager channel on the main looper and registers one receiver for P2P and Wi-Fi state
 * broadcasts. createGroup checks the current group and, through removeGroup(true), tears it down
 * and recreates it until this device owns a group named from its Bluetooth MAC; it then starts the
 * transport service. Group details and this device's P2P name and MAC go into the static
 * RuntimeInfo fields. The receiver restarts peer discovery whenever it stops and re-checks
 * ownership on each connection change. onDestroy undoes the registration and clears the singleton.
 */
package com.beltenor.omnienjoy.projector;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.WifiP2pManager.ActionListener;
import android.net.wifi.p2p.WifiP2pManager.Channel;
import android.net.wifi.p2p.WifiP2pManager.ChannelListener;
import android.net.wifi.p2p.WifiP2pManager.GroupInfoListener;
import android.net.wifi.p2p.WifiP2pManager.PeerListListener;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.beltenor.common.AppConfigure;
import com.beltenor.common.Common;
import com.beltenor.common.L;
import com.beltenor.common.NetManager;
import com.beltenor.transport.TransportSdk;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The class is its own channel listener, so a lost framework channel is reopened in
 * onChannelDisconnected. The lint suppression means no permission check is made anywhere in this
 * class.
 */
@SuppressLint("MissingPermission")
public class P2pManager implements ChannelListener {
	private WifiP2pManager manager;
	private Channel channel;

	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly built object.
	 * onDestroy resets it to null under the same class lock.
	 */
	private static volatile P2pManager instance = null;

	/**
	 * Latest peer snapshot, replaced on each peers-changed broadcast. It is only touched from
	 * callbacks that run on the main looper.
	 */
	private List<WifiP2pDevice> peerList = new ArrayList<WifiP2pDevice>();
	private Context mContext;
	/**
	 * Gates the process kill when Wi-Fi turns off. It starts false, and that branch of the
	 * receiver is the only place that reads it.
	 */
	private boolean isFailure = false;

	/**
	 * Everything is tied to the application context rather than an activity. Channel callbacks are
	 * delivered on the main looper.
	 */
	private P2pManager() {
		mContext = AppConfigure.getApplicationContext();
		L.i("P2pManager:-->"+"构造 mContext:"+mContext+" "+hashCode());
		manager =  (WifiP2pManager) mContext
				.getSystemService(Context.WIFI_P2P_SERVICE);
		channel = manager.initialize(mContext, mContext.getMainLooper(), this);
		 
		IntentFilter mIntentFilter_net = new IntentFilter();
		mIntentFilter_net.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
		mIntentFilter_net.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
		mIntentFilter_net.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
		mIntentFilter_net.addAction(WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION);
		mIntentFilter_net.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
		mIntentFilter_net.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// Registration happens once per instance. onDestroy must unregister it; otherwise a new
		// instance from getInstance would add a second receiver alongside the old one.
		mContext.registerReceiver(p2pReceiver, mIntentFilter_net);
	}

	/**
	 * The unlocked check skips the class lock once the instance exists. The second check inside
	 * the lock stops two threads that both saw null from each building an instance.
	 */
	public static P2pManager getInstance() {
		if (instance == null) {
			synchronized (P2pManager.class) {
				if (instance == null) {
					instance = new P2pManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Asks the framework to join the peer at the fixed address in config, using WPS push-button
	 * setup. The outcome only reaches the log, and peerList is not consulted.
	 */
	public void connect() {
		final WifiP2pConfig config = new WifiP2pConfig();
		config.deviceAddress = "8e:e0:42:7a:a0:f1";
		config.wps.setup = WpsInfo.PBC;

		L.e("P2pManager manager=" + (manager == null) + "");
		manager.connect(channel, config, new ActionListener() {
					@Override
					public void onSuccess() {
						L.e("P2pManager connect->onSuccess :" );
					}

					@Override
					public void onFailure(int reason) {
						String msg = "";
						// Reasons 0, 1 and 2 are WifiP2pManager.ERROR, P2P_UNSUPPORTED and BUSY.
						// Any other code returns without logging, and every failure listener below
						// repeats this mapping.
						switch (reason) {
						case 0:
							msg = "ERROR";
							break;
						case 1:
							msg = "P2P_UNSUPPORTED";
							break;
						case 2:
							msg = "BUSY";
							break;
						default:
							return;
						}
						L.e("P2pManager->connect->onFailure->" + msg);
					}
				});
	}

	/**
	 * Shared by both createGroup paths. A failure is only logged and not retried. Success clears
	 * the retry flag and starts the transport service on port 56764, the same value as the default
	 * of RuntimeInfo.ser_port.
	 */
	private ActionListener createGroupListener = new ActionListener() {
		@Override
		public void onFailure(int reason) {
			String msg = "";
			switch (reason) {
			case 0:
				msg = "ERROR";
				break;
			case 1:
				msg = "P2P_UNSUPPORTED";
				break;
			case 2:
				msg = "BUSY";
				break;
			default:
				return;
			}
			
			L.e("P2pManager->createGroup->onFailure->" + msg);
		}

		@Override
		public void onSuccess() {
			L.i("P2pManager->createGroup->createGroupListener->onSuccess");
			retrycreateGroup = false;
			
			TransportSdk.getInstance().startService(56764);
		}
	};

	/**
	 * Ensures this device owns a P2P group named from its Bluetooth MAC. An owned group with the
	 * expected name is kept. Any other group is removed, and createGroup runs again from the
	 * success callback of removeGroup. With no group at all, a new one is created. The suppression
	 * covers the API 29 builder, which is only reached behind a version check.
	 */
	@SuppressLint("NewApi")
	public void createGroup() {		
		String btmac = AppConfigure.getBtMac().toLowerCase();
		// SSID suffix: characters 8 to 15 of the lower-cased result of Common.getMD5Str for the
		// lower-cased MAC, taken as bytes.
		byte[] big = Common.getMD5Str(btmac).toLowerCase().substring(8, 16).getBytes();
		// Passphrase: the MAC with colons removed, from index 4 on, upper-cased. For
		// aa:bb:cc:dd:ee:ff, "aabbccddeeff" becomes "CCDDEEFF".
		byte[] small = btmac.replaceAll(":", "").substring(4).toUpperCase().getBytes();
		// 非数字字符映射为数字
		for (int i = 0; i < big.length; i++) {
			// Digits '0' to '9' (48 to 57) are kept. Every other byte is folded to a digit: 'a'
			// (97) gives 97 % 10 + 48 = 55, the digit '7', and 'f' (102) gives '2'. So "3fa0c1b9"
			// becomes "32709189" and the SSID becomes "DIRECT-32709189".
			if (big[i] >= 48 && big[i] <= 57) {
			}else {
				big[i] = (byte) (big[i] % 10 + 48);
			}
		}
		final String ssid = "DIRECT-" + new String(big);
		final String pwd =  new String(small);
		L.i("P2pManager->createGroup->ssid:"+ssid);
		
		// The query is asynchronous. Everything below runs later on the main looper, so
		// createGroup returns before any group exists.
		manager.requestGroupInfo(channel,
				 new GroupInfoListener() {
					@Override
					public void onGroupInfoAvailable(WifiP2pGroup wifiP2pGroup) {
						if (wifiP2pGroup != null ) {
							L.i("P2pManager->createGroup->onGroupInfoAvailable:" + "->wifiP2pGroup->SDK:" + Build.VERSION.SDK_INT+"\n" + wifiP2pGroup);
							L.i("P2pManager->createGroup->onGroupInfoAvailable:" + "->ssid:" +ssid +" "+ wifiP2pGroup.getNetworkName());
							// Only an owned group with the derived name is accepted as is. A
							// client role in another device's group, or a different name, leads to
							// removeGroup(true), which recreates the group once the removal
							// succeeds.
							if (ssid.equals( wifiP2pGroup.getNetworkName())) {	
								RuntimeInfo.networkname = wifiP2pGroup.getNetworkName();
								RuntimeInfo.isGroupOwner = wifiP2pGroup.isGroupOwner();
								// The band is taken from the group frequency only from API 29,
								// where getFrequency exists. On older releases both band flags are
								// recorded false.
								if (Build.VERSION.SDK_INT >= 29) {									
									int freq = wifiP2pGroup.getFrequency();
									boolean is5ghz = NetManager.is5GHz(freq);
									boolean is24ghz = NetManager.is24GHz(freq);
									RuntimeInfo.is5G = is5ghz;
									RuntimeInfo.is24G = is24ghz;
								} else {
									RuntimeInfo.is5G = false;
									RuntimeInfo.is24G = false;
								}
								
								if (!wifiP2pGroup.isGroupOwner()) {
									removeGroup(true);//通知管理器删除当前组
								} else {
									L.i("P2pManager->createGroup->" + "----deviceAddress:" + wifiP2pGroup.getOwner().deviceAddress);
								}
							}else {
								removeGroup(true);//通知管理器删除当前组
							}
						}else {
							L.i("P2pManager->createGroup->" + "grout is null recreat:" + "->supportWifi5G:" + NetManager.supportWifi5G(mContext));
							
							// With no group, the recorded state is cleared before a new group is
							// requested, so readers never see the previous group's name or band.
							RuntimeInfo.networkname = "none";
							RuntimeInfo.isGroupOwner = false;
							RuntimeInfo.is5G = false;
							RuntimeInfo.is24G = false;
							
							// Flipped on each creation attempt, and reset to false by
							// createGroupListener on success.
							retrycreateGroup =  !retrycreateGroup;
							//建立组 android 10 之后 创建 组的时候支持配置 5G 热点，
							if (Build.VERSION.SDK_INT >= 29 && NetManager.supportWifi5G(mContext)) {
								// Any exception from building or requesting the 5 GHz group is
								// only logged. No fallback to the default createGroup follows, so
								// no group is requested on this pass.
								try {
									L.i("P2pManager->createGroup"+" & AP");
									// The group is non-persistent, so it is not saved for reuse,
									// and the 5 GHz band is requested explicitly.
									WifiP2pConfig.Builder builder = new WifiP2pConfig.Builder().setNetworkName(ssid).setPassphrase(pwd)
											.enablePersistentMode(false).setGroupOperatingBand(WifiP2pConfig.GROUP_OWNER_BAND_5GHZ);
									manager.createGroup(channel,  builder.build() ,createGroupListener);
								} catch (Exception e) {
									e.printStackTrace();
									L.i("P2pManager->createGroup->" + "----e:" + e.toString());
								}
							}else {
								L.i("P2pManager->createGroup"+"->");
								// Here the framework chooses the name and passphrase, so ssid and
								// pwd are not applied on this path.
								manager.createGroup(channel, createGroupListener);
							}
						}
						
					}
				 }  );		
	}

	/**
	 * Issues an asynchronous group removal. When badd is true, createGroup runs after the removal
	 * succeeds; a failed removal is only logged and nothing is recreated. The persistent-group
	 * deletion below runs at once, without waiting for the removal to finish.
	 */
	public void removeGroup(boolean badd) {
		L.i("P2pManager->removeGroup" + "->retry:" + badd);
		
		manager.removeGroup(channel, new ActionListener() {
			@Override
			public void onSuccess() {
				L.i("P2pManager->removeGroup" + "->onSuccess");
				
				if (badd) {
					createGroup();
				}
			}

			@Override
			public void onFailure(int reason) {
				String msg = "";
				switch (reason) {
				case 0:
					msg = "ERROR";
					break;
				case 1:
					msg = "P2P_UNSUPPORTED";
					break;
				case 2:
					msg = "BUSY";
					break;
				default:
					return;
				}
				
				L.e("P2pManager->removeGroup->onFailure->" + msg);
			}
		});
		
		// 通过反射删除已保存的持久组
		try {
			// deletePersistentGroup is found by name because it is not in the public SDK. It is
			// called for network ids 0 to 31 with a null listener. If the method is not found,
			// nothing is deleted. Any exception ends the loop and is ignored, so the remaining ids
			// are skipped.
			Method[] methods = WifiP2pManager.class.getMethods();
			for (int i = 0; i < methods.length; i++) {
				if (methods[i].getName().equals("deletePersistentGroup")) {
						for (int j = 0; j < 32; j++) {
							methods[i].invoke(manager, channel, j, null);
						}
				}
			}
		} catch (Exception e) {
		}
	}

	private boolean retrycreateGroup = false;
	/**
	 * Runs on the main thread for each registered action. Branches that set msg and fall through
	 * log it once at the end; every other branch returns early.
	 */
	private BroadcastReceiver p2pReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String msg = "";
			L.i("P2pManager->Wifi Direct action:" + action);
			
			if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
				int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
				if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
					L.i("P2pManager->Wifi Direct mode is enabled");
					return;
				}
				msg = "P2pManager->Wifi Direct mode is not enabled";
			} else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
				if (manager != null) {
					manager.requestPeers(channel, new PeerListListener() {
						@Override
						public void onPeersAvailable(WifiP2pDeviceList peers) {
							int size = peers.getDeviceList().size();
							L.i("P2pManager->onPeersAvailable----------------->>>>>>> \n "+"size:"+size+" \n ser_p2p_mac:"+RuntimeInfo.ser_p2p_mac );
							
							// The list is cleared and refilled in place, so the list object itself
							// never changes.
							peerList.clear();
							peerList.addAll(peers.getDeviceList());
							
							for (int i = 0; i < peerList.size(); i++) {
								WifiP2pDevice dev = peerList.get(i);
								L.i("P2pManager" + "->PeerListListener " + i + " address:"
										+ dev.deviceAddress + " " + "->state:" + P2pUtil.getP2pDeviceStateString(dev.status) + " " + "->name:" + dev.deviceName + " address:" + dev.deviceAddress);
							}
						}
					});
				}
				return;
			} else if (WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION.equals(action)) {
				int state = intent.getIntExtra(WifiP2pManager.EXTRA_DISCOVERY_STATE,
						WifiP2pManager.WIFI_P2P_DISCOVERY_STOPPED);
				
				L.i("P2pManager->WIFI_P2P_DISCOVERY_CHANGED_ACTION->state:"
						+ (state == WifiP2pManager.WIFI_P2P_DISCOVERY_STOPPED ? "停止扫描" : "开始扫描"));
				
				// 扫描停止后重新开始扫描
				if (state == WifiP2pManager.WIFI_P2P_DISCOVERY_STOPPED) {
					// Restarting on every stop keeps discovery running once it has begun. A failed
					// restart is only logged and is not retried here.
					manager.discoverPeers(channel, new WifiP2pManager.ActionListener() {
						@Override
						public void onSuccess() { 
							L.i("P2pManager" + "->discover" +"->onSuccess");
							
						}
						@Override
						public void onFailure(int reasonCode) {
							String msg = "";
							switch (reasonCode) {
							case 0:
								msg = "ERROR";
								break;
							case 1:
								msg = "P2P_UNSUPPORTED";
								break;
							case 2:
								msg = "BUSY";
								break;
							default:
								return;
							}
							
							L.e("P2pManager" + "->discover" +"->onFailure->" + msg);
						}
					});
				}
				return;
			} else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
				if (manager == null) {
					return;
				}
				
				// Re-reads the group after each connection change. It records the group the same
				// way createGroup does, but without the name check, and a client role again
				// triggers remove-and-recreate.
				manager.requestGroupInfo(channel, new GroupInfoListener() {
					
					@Override
					public void onGroupInfoAvailable(WifiP2pGroup wifiP2pGroup) {
						if (wifiP2pGroup != null ) {
							L.e("P2pManager->WIFI_P2P_CONNECTION_CHANGED_ACTION" + "->requestGroupInfo:" + wifiP2pGroup);
							L.e("P2pManager->WIFI_P2P_CONNECTION_CHANGED_ACTION" + "->getNetworkName:" + wifiP2pGroup.getNetworkName());
							
							RuntimeInfo.networkname = wifiP2pGroup.getNetworkName();
							RuntimeInfo.isGroupOwner = wifiP2pGroup.isGroupOwner();
							if (Build.VERSION.SDK_INT >= 29) {									
								int freq = wifiP2pGroup.getFrequency();
								boolean is5ghz = NetManager.is5GHz(freq);
								boolean is24ghz = NetManager.is24GHz(freq);
								RuntimeInfo.is5G = is5ghz;
								RuntimeInfo.is24G = is24ghz;
							} else {
								RuntimeInfo.is5G = false;
								RuntimeInfo.is24G = false;
							}
							
							if (!wifiP2pGroup.isGroupOwner()) {
								removeGroup(true);//通知管理器删除当前组
							} 
						}						
					}
				});

				// Read synchronously, before the group query above answers. It is used only for
				// the log line.
				NetworkInfo ni = (NetworkInfo) intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);

				msg = "P2pManager" + "->WIFI_P2P_CONNECTION_CHANGED_ACTION->isConnected:" + ni.isConnected() + "\n" + ni;
				
			} else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
				WifiP2pDevice device = (WifiP2pDevice) intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
				RuntimeInfo.p2pName = device.deviceName;
				// A real address is stored directly. The placeholder value sends the code to
				// P2pUtil.getP2pMac, and an empty result keeps the previous RuntimeInfo.p2pMac.
				if (! "02:00:00:00:00:00".equals(device.deviceAddress) ) {
					RuntimeInfo.p2pMac = device.deviceAddress;
					msg = "P2pManager" + "->->->-1>->->->my name:" + RuntimeInfo.p2pName + " mac:" + RuntimeInfo.p2pMac;
				}else {
					// 地址被隐藏时改从 p2p 网卡读取
					String p2pMac = P2pUtil.getP2pMac();
					if (!TextUtils.isEmpty(p2pMac)) {
						RuntimeInfo.p2pMac = p2pMac;
					} 
					msg = "P2pManager" + "->->->-2>->->->my name:" + RuntimeInfo.p2pName + " p2pMac:" + p2pMac;
				}
				L.e(msg);
				// Overwrites msg so the final log shows the stored values. These may still hold
				// the earlier MAC if both sources failed.
				msg = "P2pManager" + "->->->->3->->->my name:" + RuntimeInfo.p2pName + " mac:" + RuntimeInfo.p2pMac;
			
			} else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
				L.e("P2pManager" + " onReceive- WIFI_STATE_CHANGED_ACTION"+" state:"+intent.getIntExtra( WifiManager.EXTRA_WIFI_STATE, 0));
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
						   WifiManager.WIFI_STATE_UNKNOWN);
				// Only ENABLED falls through to the final log. DISABLED and every other state
				// return early.
				switch(wifiState) {
				case WifiManager.WIFI_STATE_ENABLED:
					msg = "P2pManager"+" wifi 开启";
					
					break;
				case WifiManager.WIFI_STATE_DISABLED:
					L.e("P2pManager"+" wifi 关闭");
					
					// When isFailure is true, Wi-Fi turning off ends the whole process.
					// System.exit is reached only if killProcess returns.
					if (isFailure) {
						// 结束当前进程
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
					}
					return;
				default:
					return;
				}
				
			}else {
				return;
			}
			L.e(msg);		
		}
	};
	
	/**
	 * Starts a peer scan. Results arrive later through the peers-changed broadcast that refills
	 * peerList, and once a scan stops the receiver starts another.
	 */
	public void discover() {
		manager.discoverPeers(channel, new WifiP2pManager.ActionListener() {
			@Override
			public void onSuccess() {
				L.e("P2pManager discoverPeers->onSuccess :" );
			}

			@Override
			public void onFailure(int reasonCode) {
				String msg = "";
				switch (reasonCode) {
				case 0:
					msg = "ERROR";
					break;
				case 1:
					msg = "P2P_UNSUPPORTED";
					break;
				case 2:
					msg = "BUSY";
					break;
				default:
					return;
				}
				
				L.e("P2pManager->discoverPeers->onFailure->" + msg);
			}
		});
	}
	
	/**
	 * Tears everything down without recreating. It cancels any pending connection, removes the
	 * group, then deletes saved persistent groups the same way removeGroup does. The stack trace
	 * is logged only to record the caller.
	 */
	public void disconnect() {
		if (manager == null) {
			return;
		}
		L.e("P2pManager disconnect---->"+Log.getStackTraceString(new Exception()));
		
		manager.cancelConnect(channel,
				new WifiP2pManager.ActionListener() {
					@Override
					public void onSuccess() {
						L.i("P2pManager->disconnect->" + "cancelConnect->onSuccess");
					}

					@Override
					public void onFailure(int reasonCode) {
						L.i("P2pManager->disconnect->" +"cancelConnect->onFailure->reason:" + reasonCode);
					}
				});
		manager.removeGroup(channel, new ActionListener() {
			@Override
			public void onSuccess() {
				L.i("P2pManager->disconnect->" + "removeGroup->onSuccess");
			}

			@Override
			public void onFailure(int reason) {
				L.i("P2pManager->disconnect->" + "removeGroup->onFailure->reason:" + reason);
			}
		});
		
		// 通过反射删除已保存的持久组
		try {
			Method[] methods = WifiP2pManager.class.getMethods();
			for (int i = 0; i < methods.length; i++) {
				if (methods[i].getName().equals("deletePersistentGroup")) {
						for (int j = 0; j < 32; j++) {
							methods[i].invoke(manager, channel, j, null);
						}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Called by the framework when the channel is lost. A fresh manager and channel replace the
	 * old ones, with this object still as listener. The receiver stays registered, and requests
	 * pending on the old channel are not reissued.
	 */
	@Override
	public void onChannelDisconnected() {
		L.e("P2pManager"+"------------------------"+"onChannelDisconnected"+"------------------------");
		mContext = AppConfigure.getApplicationContext();
		manager =  (WifiP2pManager) mContext
				.getSystemService(Context.WIFI_P2P_SERVICE);
		channel = manager.initialize(mContext, mContext.getMainLooper(), this);
	}
		
	/**
	 * Order matters: disconnect needs the channel, and unregistering needs mContext, so both run
	 * before these fields are nulled. Any exception is printed and the fields are still cleared.
	 * Resetting instance under the class lock lets the next getInstance build a fresh object with
	 * a new receiver.
	 */
	public void onDestroy() {
		L.i("P2pManager" +"->"+"onDestroy");
		
		try {
			disconnect();
			if (mContext != null && p2pReceiver != null) {				
				mContext.unregisterReceiver(p2pReceiver);	
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		mContext = null;
		p2pReceiver = null;
		synchronized (P2pManager.class) {
			instance = null;
		}
	}	
}

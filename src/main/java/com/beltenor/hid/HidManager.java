/*
 * Runs the Android Bluetooth HID Device role for one target host. It obtains the HID device
 * profile proxy, registers an HID app built from RemoteControlConfig descriptors, connects to the
 * address given to connect(), and reports progress as sticky HidStateEvent posts on EventBus.
 * Nearly all work is queued as messages to one HidHandler. Profile and app callbacks arrive on
 * other threads and hand results back through shared fields, two monitors that connect()'s worker
 * thread waits on, and further messages. Failed connects and registrations are retried on timers
 * bounded by RETRYMAX and end in hid_state -100; on success the device and proxy go to HidReport.
 */
package com.beltenor.hid;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHidDevice;
import android.bluetooth.BluetoothHidDeviceAppQosSettings;
import android.bluetooth.BluetoothHidDeviceAppSdpSettings;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.beltenor.common.AppConfigure;
import com.beltenor.common.HexUtil;
import com.beltenor.common.L;

import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

import event.HidStateEvent;

@SuppressLint(value = { "MissingPermission", "NewApi" })
public class HidManager {
    // Message ids handled by HidHandler; an id outside this set makes handleMessage throw.
    private static final int MSG_CHECK = 5;
    private static final int MSG_CHECK_REGAPP = 6;
    private static final int MSG_CONNECT = 3;
    private static final int MSG_DISCONNECT = 4;
    private static final int MSG_EXIT = 7;
    private static final int MSG_HID_SERVICE = 0;
    private static final int MSG_REGISTER_APP = 1;
    private static final int MSG_UNREGISTER_APP = 2;
    private static final String TAG = "HidManager";
    // Last state posted or recorded: a BluetoothHidDevice STATE_ value, -100 on every failure path
    // here, or -101 from setHidStateSupported(false). It is static, so it outlives an instance
    // that onDestroy drops from the singleton.
    private static volatile int hid_state;
    // Volatile so the double-checked locking in getInstance never hands out a half-built instance.
    private static volatile HidManager instance;
    // Profile proxy; null until onServiceConnected, and cleared again on service loss or exit.
    public BluetoothHidDevice bluetoothHidDevice;
    // Target host; set by connect() and cleared when it disconnects during disConnect, on virtual
    // cable unplug, or when retries run out.
    public BluetoothDevice current_BluetoothDevice;
    private boolean hid_connected = false;
    // True from disConnect until the next connect(); while true, onConnectionStateChanged only
    // waits for the target's DISCONNECTED instead of retrying.
    private boolean isDisconnecting;
    // Set by onDestroy and never cleared here; it stops the MSG_EXIT and unregister paths from
    // reconnecting.
    private volatile boolean isExit;
    public Context mContext;
    private volatile HidHandler mHandler;
    // Guards bluetoothHidDevice and registerService; connect()'s worker thread waits on it for the
    // proxy.
    private final Object LOCK_SERVICE_READY = new Object();
    // Guards registerApp; connect()'s worker thread waits on it up to 5 s for onAppStatusChanged.
    private final Object LOCK_REGISTER_APP = new Object();
    // Guards registerAppCount and retryCount, which both the handler thread and callback threads
    // change.
    private final Object LOCK_COUNT = new Object();
    private boolean registerApp;
    private boolean registerService;
    // Registration attempts since the last successful registration; registerApp and reRegisterApp
    // both raise it.
    private int registerAppCount;
    // Connect passes since connect() or the last successful connection; starts at 1.
    private int retryCount;
    private int check_count;
    // Upper bound for both retryCount and registerAppCount.
    private final int RETRYMAX = 6;
    // Receives the asynchronous result of the getProfileProxy call made for MSG_HID_SERVICE.
    BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int proxy, BluetoothProfile profile) {
            L.i(TAG, "onServiceConnected proxy:" + proxy);
            L.e(TAG, "hid getProfileProxy onServiceConnected hid profile =" + profile + " hashCode:" + hashCode());
            // Only the profile id requested in MSG_HID_SERVICE is handled; other proxies are
            // ignored.
            if (proxy == 19) {
                // Proxy and flag are set under the lock and every waiter is notified, so a
                // connect() worker blocked for the proxy moves on to registration.
                synchronized (LOCK_SERVICE_READY) {
                    bluetoothHidDevice = (BluetoothHidDevice) profile;
                    // The hosts already connected are only logged; nothing is disconnected here.
                    List<BluetoothDevice> bluetoothDevices = bluetoothHidDevice.getConnectedDevices();
                    for (BluetoothDevice bluetoothDevice : bluetoothDevices) {
                        L.i(TAG, "hid onServiceConnected hid profile  hashCode:" + hashCode() + ",getName=" + bluetoothDevice.getName() + ",getAddress=" + bluetoothDevice.getAddress());
                    }
                    registerService = true;
                    LOCK_SERVICE_READY.notifyAll();
                }
            }
        }

        @Override
        public void onServiceDisconnected(int proxy) {
            L.e(TAG, "hid onServiceDisconnected bluetoothHidDevice:" + bluetoothHidDevice + "hid_state:" + hid_state + " hashCode:" + hashCode());
            if (proxy == 19) {
                // The unregister message is queued before disConnect queues MSG_DISCONNECT, so it
                // is handled before that message clears mHandler's queue. If it runs after the
                // proxy is cleared below, it only logs.
                hid_state = -100;
                mHandler.sendMessage(mHandler.obtainMessage(MSG_UNREGISTER_APP));
                EventBus.getDefault().postSticky(new HidStateEvent(hid_state));

                disConnect();
                synchronized (LOCK_SERVICE_READY) {
                    bluetoothHidDevice = null;
                    registerService = false;
                    // Waking waiters here lets a blocked connect() worker continue; it then finds
                    // no proxy, and registerApp posts -100.
                    LOCK_SERVICE_READY.notifyAll();
                }
            }
        }
    };
    // Passed to registerApp with a new cached thread pool, so these methods run on pool threads
    // and race with the handler thread.
    private BluetoothHidDevice.Callback callback = new BluetoothHidDevice.Callback() {

        @Override
        public void onGetReport(BluetoothDevice device, byte type, byte id, int bufferSize) {
            L.e(TAG, "hid onGetReport type:" + type + " id:" + id + " bufferSize:" + bufferSize);
        }

        @Override
        public void onInterruptData(BluetoothDevice device, byte reportId, byte[] data) {
            L.e(TAG, "hid onInterruptData reportId:" + reportId + "->" + Arrays.toString(data));
        }

        @Override
        public void onSetReport(BluetoothDevice device, byte type, byte id, byte[] data) {
            L.e(TAG, "hid onSetReport type:" + type + " id:" + id + "->" + Arrays.toString(data));
            // Output reports are only logged. Any other report type is answered with an error.
            if (type != BluetoothHidDevice.REPORT_TYPE_OUTPUT) {
                L.e(TAG, "onSetReport(), unsupported report type = " + type);
                bluetoothHidDevice.reportError(device, BluetoothHidDevice.ERROR_RSP_UNSUPPORTED_REQ);
            } else {
                L.e(TAG, "onSetReport(), sending successful handshake for set report");
            }
        }

        @Override
        public void onAppStatusChanged(BluetoothDevice pluggedDevice, boolean registered) {
            // The flag is set under the lock before notifyAll, which ends a connect() worker's 5 s
            // wait early.
            synchronized (LOCK_REGISTER_APP) {
                registerApp = registered;
                LOCK_REGISTER_APP.notifyAll();
            }
            if (registered) {
                L.i(TAG, "hid onAppStatusChanged 注册结果 成功 pluggedDevice：" + pluggedDevice + " bluetoothHidDevice is null:" + (bluetoothHidDevice == null) + " current_BluetoothDevice:" + current_BluetoothDevice);
                synchronized (LOCK_COUNT) {
                    // A successful registration resets the count, so the RETRYMAX limit in
                    // reRegisterApp only counts failures in a row.
                    registerAppCount = 0;
                }
                // Without a proxy, a successful registration schedules nothing.
                if (bluetoothHidDevice != null) {
                    if (null != pluggedDevice) {
                        L.d(TAG, "hid onAppStatusChanged pluggedDevice " + pluggedDevice.getName());
                        // A plugged host equal to the target is kept connected.
                        if (current_BluetoothDevice != null && current_BluetoothDevice.getAddress().equals(pluggedDevice.getAddress())) {
                            L.d(TAG, "hid onAppStatusChanged pluggedDevice equals current_BluetoothDevice MSG_CONNECT");
                        } else {
                            bluetoothHidDevice.disconnect(pluggedDevice);
                            L.d(TAG, "hid onAppStatusChanged pluggedDevice is not null disconnect  2秒后 尝试连接新设备 isDisconnecting:" + isDisconnecting);
                        }
                        // With a different plugged device, it is disconnected first, and the target
                        // is tried after 2 s in both branches. Without a plugged device the
                        // connect is immediate.
                        mHandler.sendEmptyMessageDelayed(MSG_CONNECT, 2000);
                    } else {
                        mHandler.sendEmptyMessage(MSG_CONNECT);
                    }
                }
            } else {
                // Unregistration drops every pending message of mHandler, including queued
                // connects, checks and a delayed MSG_REGISTER_APP from reRegisterApp.
                mHandler.removeCallbacksAndMessages(null);
                // When exiting, the proxy is closed right here and waiters are woken, with no
                // reconnect.
                if (isExit) {
                    L.i(TAG, "hid onAppStatusChanged 断开注册  exit");
                    if (bluetoothHidDevice != null) {
                        BluetoothAdapter.getDefaultAdapter().closeProfileProxy(19, bluetoothHidDevice);
                        L.i(TAG, "hid onAppStatusChanged-->onDestroy closeProfileProxy  " + hashCode() + " isExit:" + isExit + " current_BluetoothDevice:" + current_BluetoothDevice);
                    }
                    synchronized (LOCK_SERVICE_READY) {
                        registerService = false;
                        bluetoothHidDevice = null;
                        LOCK_SERVICE_READY.notifyAll();
                    }
                    L.e(TAG, "hid onAppStatusChanged 断开注册  exit end");
                } else {
                    L.e(TAG, "hid onAppStatusChanged 断开注册  pluggedDevice：" + pluggedDevice + " 2s重试 init isDisconnecting:" + isDisconnecting);
                    // Otherwise MSG_EXIT runs after 2 s: it disconnects, closes the proxy, and,
                    // unless exiting, fetches a new proxy and calls connect() again for the
                    // target.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendEmptyMessageDelayed(MSG_EXIT, 2000);
                }
            }
        }

        @Override
        public void onConnectionStateChanged(BluetoothDevice device, int state) {
            try {
                if (device == null) {
                    L.i(TAG, "hid onConnectionStateChanged device is null");
                    return;
                }
                // True only while some device, not necessarily the target, reports
                // STATE_CONNECTED.
                hid_connected = (state == BluetoothHidDevice.STATE_CONNECTED);
                switch (state) {
                    case BluetoothHidDevice.STATE_CONNECTING:
                        // A connect already in progress cancels any queued MSG_CONNECT, so a retry
                        // does not start a second connect on top of it.
                        mHandler.removeMessages(MSG_CONNECT);
                        L.i(TAG, "hid onConnectionStateChanged 正在连接 name:" + device.getName() + " mac:" + device.getAddress());
                        break;
                    case BluetoothHidDevice.STATE_DISCONNECTING:
                        L.i(TAG, "hid onConnectionStateChanged 正在断开 name:" + device.getName() + " mac:" + device.getAddress());
                        break;
                    case BluetoothHidDevice.STATE_CONNECTED:
                        L.i(TAG, "hid onConnectionStateChanged 已连接 name:" + device.getName() + " mac:" + device.getAddress());
                        break;
                    case BluetoothHidDevice.STATE_DISCONNECTED:
                        L.i(TAG, "hid onConnectionStateChanged 已断开 name:" + device.getName() + " mac:" + device.getAddress() + " getBondState:" + device.getBondState());
                        break;
                    default:
                        L.i(TAG, "hid onConnectionStateChanged other state:" + state);
                        break;
                }
                // With a target set there are three cases: an intended disconnect, a change on the
                // target itself, or another host.
                if (current_BluetoothDevice != null) {
                    L.i(TAG, "hid onConnectionStateChanged isDisconnecting:" + isDisconnecting + " current_BluetoothDevice:" + current_BluetoothDevice.getAddress() + " device:" + device.getAddress());
                    // During disConnect only the target's DISCONNECTED matters; it clears the
                    // target and unregisters the app.
                    if (isDisconnecting) {
                        if (state == BluetoothHidDevice.STATE_DISCONNECTED && current_BluetoothDevice.getAddress().equals(device.getAddress())) {
                            L.d(TAG, "hid onConnectionStateChanged 当前连接设备“" + current_BluetoothDevice.getName() + "”断开 ....");
                            current_BluetoothDevice = null;
                            mHandler.sendEmptyMessage(MSG_UNREGISTER_APP);
                        }
                    } else if (current_BluetoothDevice.getAddress().equals(device.getAddress())) {
                        // Locks the callback object, so two pool threads never run the target's
                        // retry logic at once.
                        synchronized (this) {
                            // Worked example: connect() sets retryCount 1 and the first
                            // handlerConnect makes it 2; a drop at 2 queues MSG_CONNECT after 1.5
                            // s, making it 3; a drop at 3 (3 % 3 == 0) re-registers the app; 6
                            // does so again; the pass that reaches 7 ends with -100.
                            if (state == BluetoothHidDevice.STATE_DISCONNECTED) {
                                L.i(TAG, "hid onConnectionStateChanged 是想要连接的设备断开连接 registerAppCount:" + registerAppCount + "------retryCount:" + retryCount + " %3=" + retryCount % 2 + "----------");
                                mHandler.removeMessages(MSG_CONNECT);
                                if (retryCount <= RETRYMAX) {
                                    if ((retryCount % 3) == 0) {
                                        reRegisterApp();
                                    } else {
                                        mHandler.sendEmptyMessageDelayed(MSG_CONNECT, 1500);
                                    }
                                } else {
                                    // Past RETRYMAX the target is given up and -100 is posted.
                                    hid_state = -100;
                                    L.e(TAG, "hid onServiceConnected 连接" + retryCount + "次 最终失败 \n\n===== hid_state:" + hid_state);
                                    current_BluetoothDevice = null;
                                    EventBus.getDefault().postSticky(new HidStateEvent(hid_state));
                                }
                            } else if (state == BluetoothHidDevice.STATE_CONNECTED) {
                                hid_state = BluetoothHidDevice.STATE_CONNECTED;
                                L.e(TAG, "hid onConnectionStateChanged 是想要连接的设备连接成功 " + device.getName() + " " + device.getAddress() + " retryCount:" + retryCount+" hid_state:"+hid_state);
                                EventBus.getDefault().postSticky(new HidStateEvent(state));
                                synchronized (LOCK_COUNT) {
                                    // Reset to 1, the same value connect() uses, so a later drop
                                    // starts the retry cycle from the beginning.
                                    retryCount = 1;
                                }
                                // Stops the watchdog armed by handlerConnect, so it never posts
                                // -100 for a working link.
                                mHandler.removeMessages(MSG_CHECK);
                                // The live device and proxy go to HidReport for sending reports.
                                HidReport.getInstance().reset(current_BluetoothDevice, bluetoothHidDevice);
                            }
                        }
                    } else {
                        // Another device connected while a target is set: it is disconnected.
                        // If it disconnects instead, the target is tried again after 1 s.
                        if (state == BluetoothHidDevice.STATE_CONNECTED) {
                            L.d(TAG, "hid onConnectionStateChanged 不是想要连接的设备 且设备已经连接 " + device.getName() + " " + device.getAddress() + " c:" + current_BluetoothDevice.getName());
                            bluetoothHidDevice.disconnect(device);
                        } else if (state == BluetoothHidDevice.STATE_DISCONNECTED) {
                            L.d(TAG, "hid onConnectionStateChanged 不是想要连接的设备 且设备已经断开 " + device.getName() + " " + device.getAddress() + " c:" + current_BluetoothDevice.getName());
                            mHandler.sendEmptyMessageDelayed(MSG_CONNECT, 1000);
                        }
                    }
                } else {
                    // With no target set, any host that changes state is disconnected.
                    bluetoothHidDevice.disconnect(device);
                }
            } catch (Exception e) {
                L.e(TAG, "hid onConnectionStateChanged e:" + e.toString());
                e.printStackTrace();
            }
        }

        @Override
        public void onSetProtocol(BluetoothDevice device, byte protocol) {
            L.e(TAG, "hid onSetProtocol device：" + device + " protocol：" + HexUtil.formatHexString(protocol));
        }

        @Override
        public void onVirtualCableUnplug(BluetoothDevice device) {
            L.e(TAG, "hid onVirtualCableUnplug ");
            // With the target cleared, later state changes from that host reach the no-target
            // branch and are disconnected.
            current_BluetoothDevice = null;
        }
    };

    // The handler is created first, then asked for the profile proxy; the result arrives later in
    // serviceListener.
    private HidManager() {
        check_count = 0;
        L.i(TAG, " HidManager()  hashCode:" + hashCode() + android.util.Log.getStackTraceString(new Exception("hid")));
        mHandler = new HidHandler();
        mHandler.sendEmptyMessage(MSG_HID_SERVICE);
    }

    // Double-checked locking; the first caller's thread becomes the HidHandler's thread.
    public static HidManager getInstance() {
        if (instance == null) {
            synchronized (HidManager.class) {
                if (instance == null) {
                    instance = new HidManager();
                }
            }
        }
        return instance;
    }

    // Runs on the handler thread for each MSG_CONNECT. It raises retryCount, disconnects the
    // target, and asks the proxy to connect; it arms MSG_CHECK on success and calls reRegisterApp
    // on failure. With no target it only clears queued MSG_CONNECT.
    private void handlerConnect() {
        // Drops duplicate queued connects, so only this pass runs.
        mHandler.removeMessages(MSG_CONNECT);
        L.i(TAG, "hiduitls connectHandler-\n registerService: " + registerService + "\n bluetoothDevice: " + current_BluetoothDevice + "\n bluetoothHidDevice=" + bluetoothHidDevice + " retryCount:" + retryCount);
        if (current_BluetoothDevice != null) {
            synchronized (LOCK_COUNT) {
                // Raised before the limit check, so the first pass after connect() sees 2 and the
                // passes that try to connect see 2 through 6.
                retryCount++;
            }
            if (bluetoothHidDevice != null) {
                try {
                    // Each pass first disconnects the target; a failure here is swallowed and the
                    // connect still runs.
                    boolean result = bluetoothHidDevice.disconnect(current_BluetoothDevice);
                    L.i(TAG, "hiduitls connectHandler- disconnect: " + result);
                } catch (Exception e) {
                }
                if (retryCount <= RETRYMAX) {
                    synchronized (LOCK_SERVICE_READY) {
                        // When the proxy is not ready the pass ends without scheduling anything.
                        if (registerService && null != bluetoothHidDevice) {
                            boolean ret = false;
                            int state = 0;
                            // Below API P, state stays 0 and ret stays false, so the pass always
                            // goes to reRegisterApp.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                state = bluetoothHidDevice.getConnectionState(current_BluetoothDevice);
                            }
                            L.i(TAG, "hiduitls connectHandler 将要连接的设备 ->name: " + current_BluetoothDevice.getName() + " hid_connected:" + hid_connected + " state:" + state);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                ret = bluetoothHidDevice.connect(current_BluetoothDevice);
                            }
                            L.e(TAG, "hiduitls connectHandler connect ret:" + ret + "  device: " + current_BluetoothDevice.getName() + "  deviceAddress" + current_BluetoothDevice.getAddress() + " retryCount:" + retryCount);
                            // true means the connect request was accepted, not that the link is
                            // up; MSG_CHECK after 10 s checks that.
                            if (ret) {
                                mHandler.removeMessages(MSG_CHECK);
                                mHandler.removeMessages(MSG_CONNECT);
                                mHandler.sendEmptyMessageDelayed(MSG_CHECK, 10000);
                            } else {
                                L.e(TAG, "hid handlerConnect connect result = false 失败2s后重试\n\n=====");
                                reRegisterApp();
                            }
                        }
                    }
                    return;
                }
                // Reached only once retryCount exceeds RETRYMAX.
                hid_state = -100;
                L.e(TAG, "hiduitls connectHandler-416->\nbluetoothDevice: " + bluetoothHidDevice + "\nbluetoothHidDevice=" + bluetoothHidDevice + " break hid_state:" + hid_state);
                EventBus.getDefault().postSticky(new HidStateEvent(hid_state));
            } else {
                // Reached when a target is set but no proxy exists.
                hid_state = -100;
                L.e(TAG, "hiduitls connectHandler-442->\nbluetoothDevice: " + bluetoothHidDevice + "\nbluetoothHidDevice=" + bluetoothHidDevice + " break hid_state:" + hid_state);
                EventBus.getDefault().postSticky(new HidStateEvent(hid_state));
            }
        }
    }

    // Either queues an unregister now and a new registration after 2 s, or, once RETRYMAX attempts
    // in a row have failed, posts -100 and shuts the manager down.
    private void reRegisterApp() {
        L.i(TAG, "hid reRegisterApp registerAppCount:" + registerAppCount + " retryCount:" + retryCount + " old hid_state:" + hid_state);
        boolean retry;
        synchronized (LOCK_COUNT) {
            // Post-increment compares the old value. Example: from 0 this gives 0 < 6 and makes it
            // 1, and registerApp then makes it 2, so a cycle whose registration fails adds two.
            retry = registerAppCount++ < RETRYMAX;
        }
        if (retry) {
            mHandler.sendEmptyMessage(MSG_UNREGISTER_APP);
            // If onAppStatusChanged reports the unregistration before these 2 s pass, it clears
            // the queue, which removes this MSG_REGISTER_APP, and schedules MSG_EXIT instead.
            mHandler.sendEmptyMessageDelayed(MSG_REGISTER_APP, 2000);
        } else {
            hid_state = -100;
            EventBus.getDefault().postSticky(new HidStateEvent(hid_state));
            // onDestroy sets isExit and clears the singleton, so no later path reconnects with
            // this instance.
            onDestroy();
        }
        L.i(TAG, "hid reRegisterApp registerAppCount:" + registerAppCount + " retryCount:" + retryCount + " new hid_state:" + hid_state);
    }

    // Registers the HID app with the proxy and arms a 3 s registration check. With no proxy it
    // posts -100 instead.
    private void registerApp() {
        L.i(TAG, "hid registerApp hashCode:" + hashCode());
        if (bluetoothHidDevice != null) {
            synchronized (LOCK_COUNT) {
                registerAppCount++;
            }
            BluetoothHidDeviceAppSdpSettings sdp = null;
            BluetoothHidDeviceAppQosSettings qos = null;
            byte[] mDescriptors = RemoteControlConfig.getInstance().getDescriptors();
            // Name, description and provider get new random numbers from 0 to 399 on each
            // registration.
            sdp = new BluetoothHidDeviceAppSdpSettings("autodo" + "_" + new Random().nextInt(400), "" + new Random().nextInt(400), "" + new Random().nextInt(400), BluetoothHidDevice.SUBCLASS1_COMBO, mDescriptors);
            qos = new BluetoothHidDeviceAppQosSettings(BluetoothHidDeviceAppQosSettings.SERVICE_BEST_EFFORT, 800, 9, 0, 11250, BluetoothHidDeviceAppQosSettings.MAX);
            // No incoming QoS is given. Callbacks run on a new cached pool each time this is
            // called.
            boolean result = bluetoothHidDevice.registerApp(sdp, null, qos, Executors.newCachedThreadPool(), callback);
            // A false result is only logged; the MSG_CHECK_REGAPP below still handles the retry.
            if (result == false) {
                L.e(TAG, "hid registerApp registerApp-> result:" + result + " retryCount:" + retryCount + " hashCode:" + hashCode());
            } else {
                L.i(TAG, "hid registerApp registerApp-> result:" + registerApp + " retryCount:" + retryCount + " hashCode:" + hashCode());
                if (current_BluetoothDevice != null) {
                    // Queued without waiting for onAppStatusChanged, which may queue another
                    // MSG_CONNECT; handlerConnect removes pending duplicates.
                    mHandler.sendEmptyMessageDelayed(MSG_CONNECT, 1000);
                }
            }
            // After 3 s, MSG_CHECK_REGAPP tests whether onAppStatusChanged reported the app as
            // registered.
            mHandler.sendEmptyMessageDelayed(MSG_CHECK_REGAPP, 3000);
        } else {
            hid_state = -100;
            L.e(TAG, "hid registerApp registerApp->bluetoothHidDevice is null break hashCode:" + hashCode() + " hid_state:" + hid_state);
            EventBus.getDefault().postSticky(new HidStateEvent(hid_state));
        }
    }

    // Logs connected, connecting and disconnecting hosts and changes nothing. Any exception,
    // including one from a missing proxy, is caught and printed.
    public void check() {
        try {
            L.i(TAG, "hiduitls-->check bluetoothHidDevice:" + bluetoothHidDevice);
            L.i(TAG, "hiduitls-->check getConnectedDevices:" + bluetoothHidDevice.getConnectedDevices());
            for (BluetoothDevice cityDevice : bluetoothHidDevice.getConnectedDevices()) {
                L.e("check checkHandler getConnectedDevices mac:" + cityDevice.getAddress() + " name:" + cityDevice.getName());
            }
            L.i(TAG, "hiduitls-->check get STATE_CONNECTING:" + bluetoothHidDevice.getDevicesMatchingConnectionStates(new int[]{BluetoothHidDevice.STATE_CONNECTING}));
            for (BluetoothDevice cityDevice : bluetoothHidDevice.getDevicesMatchingConnectionStates(new int[]{BluetoothHidDevice.STATE_CONNECTING})) {
                L.d(TAG, "hiduitls-->checkHandler ->STATE_CONNECTING name: " + cityDevice.getName() + " mac:" + cityDevice.getAddress());
            }
            L.i(TAG, "hiduitls-->check get STATE_DISCONNECTING:" + bluetoothHidDevice.getDevicesMatchingConnectionStates(new int[]{BluetoothHidDevice.STATE_DISCONNECTING}));
            for (BluetoothDevice cityDevice : bluetoothHidDevice.getDevicesMatchingConnectionStates(new int[]{BluetoothHidDevice.STATE_DISCONNECTING})) {
                L.d(TAG, "hiduitls-->checkHandler ->STATE_DISCONNECTING name: " + cityDevice.getName() + " mac:" + cityDevice.getAddress());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Public entry point: resets all retry counters and isDisconnecting, resolves the address into
    // the target, then waits on a worker thread for the proxy and a registered app before the
    // first MSG_CONNECT.
    public void connect(final String deviceAddress) {
        L.i(TAG, "hid -->Connect  deviceAddress:" + deviceAddress + " registerService:" + registerService + " bluetoothHidDevice:" + bluetoothHidDevice + " " + hashCode());
        isDisconnecting = false;
        hid_connected = false;
        synchronized (LOCK_COUNT) {
            registerAppCount = 0;
            retryCount = 1;
        }
        check_count = 0;
        BluetoothDevice device = null;
        try {
            // An empty or null address posts STATE_DISCONNECTED, not -100, and leaves the previous
            // target unchanged.
            if (!TextUtils.isEmpty(deviceAddress)) {
                // The target is set before any wait, so callbacks that fire meanwhile already
                // compare against it.
                device = current_BluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);
            } else {
                hid_state = BluetoothHidDevice.STATE_DISCONNECTED;
                L.e(TAG, "hiduitls connect-397-> deviceAddress is null  break hid_state:" + hid_state);
                EventBus.getDefault().postSticky(new HidStateEvent(hid_state));
                return;
            }
        } catch (Exception e) {
            // getRemoteDevice throws on a malformed address. That path posts -100 and returns.
            hid_state = -100;
            L.e(TAG, "hiduitls connect-397-> deviceAddress is null  break");
            EventBus.getDefault().postSticky(new HidStateEvent(hid_state));
            return;
        }
        if (device == null) {
            hid_state = BluetoothHidDevice.STATE_DISCONNECTED;
            L.e(TAG, "hiduitls connect-397-> getRemoteDevice is null  break hid_state:" + hid_state);
            EventBus.getDefault().postSticky(new HidStateEvent(hid_state));
            return;
        }
        // The blocking waits run on a new thread so the caller is not held up.
        new Thread() {
            @Override
            public void run() {
                super.run();
                synchronized (LOCK_SERVICE_READY) {
                    // The worker waits only if no proxy exists yet; a wake-up from onDestroy or
                    // service loss can leave it null, and registerApp then posts -100.
                    if (bluetoothHidDevice == null) {
                        try {
                            L.i(TAG, "hid -->Connect  bluetoothHidDevice is null  wait.....");
                            LOCK_SERVICE_READY.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            L.e(TAG, "hid -->Connect  bluetoothHidDevice is null  wait.....e:" + e.toString());
                        }
                    }
                    L.i(TAG, "hid -->Connect  bluetoothHidDevice is null  wait result:" + (bluetoothHidDevice != null));
                }
                synchronized (LOCK_REGISTER_APP) {
                    L.i(TAG, "hid -->Connect   registerApp:" + registerApp);
                    // If the app is already registered it connects at once; otherwise the
                    // registration is queued and the worker waits.
                    if (registerApp) {
                        mHandler.sendEmptyMessage(MSG_CONNECT);
                    } else {
                        try {
                            L.i(TAG, "hiduitls Connect app未注册 等待注册");
                            // The request is sent while this thread holds the lock, and
                            // onAppStatusChanged needs the same lock to set the flag, so its
                            // notifyAll cannot come before wait releases the lock.
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_REGISTER_APP));
                            LOCK_REGISTER_APP.wait(5000);
                        } catch (Exception e) {
                        }
                        L.i(TAG, "hiduitls Connect  等到app结果 registerApp:" + registerApp + " controlType:" + RemoteControlManager.getInstance().controlType);
                    }
                    // Still unregistered after up to 5 s: -100 is posted, although the retries
                    // started by registerApp may still continue.
                    if (!registerApp) {
                        hid_state = -100;
                        L.i(TAG, "hid -->Connect   registerApp:" + registerApp + " error hid_state:" + hid_state);
                        EventBus.getDefault().postSticky(new HidStateEvent(hid_state));
                    }
                }
            }
        }.start();
    }

    // Starts an intended disconnect: it marks isDisconnecting, disconnects the target, and queues
    // MSG_DISCONNECT, which clears mHandler's queue and disconnects every connected host.
    public void disConnect() {
        isDisconnecting = true;
        // Recorded but not posted; an event is posted only from the later callbacks.
        hid_state = BluetoothHidDevice.STATE_DISCONNECTED;
        if (current_BluetoothDevice != null && bluetoothHidDevice != null) {
            try {
                boolean result = bluetoothHidDevice.disconnect(current_BluetoothDevice);
                L.i(TAG, "hiduitls-->disConnect result:" + result);
            } catch (Exception e) {
            }
        }
        L.i(TAG, "hiduitls-->disConnect bluetoothHidDevice:" + bluetoothHidDevice + " hid_state:" + hid_state + "\n" + android.util.Log.getStackTraceString(new Exception("test")));
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_DISCONNECT));
        }
        // Nulls clear the device and proxy that HidReport got on connection.
        HidReport.getInstance().reset(null, null);
    }

    public int getHidState() {
        return hid_state;
    }

    // Wakes a connect() worker blocked for the proxy, queues MSG_EXIT on this instance's handler,
    // and drops the singleton, so the next getInstance builds a new manager.
    public void onDestroy() {
        L.i(TAG, "hiduitls-->onDestroy s  " + hashCode() + " \n" + android.util.Log.getStackTraceString(new Exception("test")));
        isExit = true;
        synchronized (LOCK_SERVICE_READY) {
            LOCK_SERVICE_READY.notifyAll();
        }
        mHandler.sendMessage(mHandler.obtainMessage(MSG_EXIT));
        synchronized (HidManager.class) {
            instance = null;
        }
    }

    public void reg() {
        mHandler.sendEmptyMessage(MSG_REGISTER_APP);
    }

    public void setHidStateSupported(boolean result) {
        L.i(TAG, " HidManager()  setHidStateSupported:" + result);
        // false records -101, true records STATE_DISCONNECTED; either value is posted at once.
        hid_state = result ? BluetoothHidDevice.STATE_DISCONNECTED : -101;
        EventBus.getDefault().postSticky(new HidStateEvent(hid_state));
    }

    public void unreg() {
        mHandler.sendEmptyMessage(MSG_UNREGISTER_APP);
    }

    // The no-arg Handler binds to the Looper of the thread that first calls getInstance, so that
    // thread needs a Looper (the constructor throws otherwise). Every message below runs there,
    // one at a time.
    public class HidHandler extends Handler {
        private HidHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            L.i(TAG, "handleMessage what:" + what);
            switch (what) {
                case MSG_HID_SERVICE :
                    {
                        check_count = 0;
                        mContext = AppConfigure.getApplicationContext();
                        // Asynchronous; the proxy arrives through
                        // serviceListener.onServiceConnected.
                        BluetoothAdapter.getDefaultAdapter().getProfileProxy(mContext, serviceListener, 19);
                        break;
                    }
                case MSG_REGISTER_APP :
                    {
                        registerApp();
                        break;
                    }
                case MSG_UNREGISTER_APP :
                    {
                        if (bluetoothHidDevice != null) {
                            boolean result = false;
                            // Below API P nothing is unregistered and result stays false.
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                result = bluetoothHidDevice.unregisterApp();
                            }
                            L.i(TAG, "hiduitls-->unreg unregisterApp->result:" + result + " retryCount:" + retryCount);
                        } else {
                            L.e(TAG, "hiduitls-->unreg unregisterApp->bluetoothHidDevice is null");
                        }
                        break;
                    }
                case MSG_CHECK_REGAPP :
                    {
                        synchronized (LOCK_REGISTER_APP) {
                            L.i(TAG, "hid MSG_CHECK_REGAPP registerApp->" + registerApp + " hashCode:" + hashCode());
                            // No registration report within 3 s: unregister and, while retryCount
                            // < 7, rebuild through MSG_EXIT after 3 s.
                            if (!registerApp) {
                                try {
                                    bluetoothHidDevice.unregisterApp();
                                } catch (Exception e) {
                                }
                                L.e(TAG, "hid MSG_CHECK_REGAPP 失败3s后重试\nregisterAppCount=" + registerAppCount + "\n===== retryCount:" + retryCount + " hashCode:" + hashCode());
                                if (retryCount < RETRYMAX + 1) {
                                    mHandler.sendEmptyMessageDelayed(MSG_EXIT, 3000);
                                }
                            }
                        }
                        break;
                    }
                case MSG_CHECK :
                    {
                        L.i(TAG, "hid MSG_CHECK hid_state:" + hid_state + " check_count:" + check_count);
                        // The first check finds the link still down after 10 s and queues another
                        // connect after 2 s.
                        if (hid_state != BluetoothHidDevice.STATE_CONNECTED) {
                            sendEmptyMessageDelayed(MSG_CONNECT, 2000);
                        }
                        // check_count starts at 0 after connect(), so the first MSG_CHECK makes it
                        // 1, logs and re-arms for 10 s, and the second makes it 2 and posts -100.
                        check_count++;
                        if (check_count < 2) {
                            check();
                            sendEmptyMessageDelayed(MSG_CHECK, 10000);
                        } else {
                            hid_state = -100;
                            L.i(TAG, "hid MSG_CHECK post STATE_ERROR hid_state:" + hid_state);
                            EventBus.getDefault().postSticky(new HidStateEvent(hid_state));
                        }
                        break;
                    }
                case MSG_CONNECT :
                    {
                        handlerConnect();
                        break;
                    }
                case MSG_DISCONNECT :
                    {
                        // Clears every queued message of mHandler, such as connects, checks and
                        // registration retries, before disconnecting.
                        mHandler.removeCallbacksAndMessages(null);
                        L.i(TAG, "handlerDisconnect  bluetoothHidDevice is null=" + (bluetoothHidDevice == null) + " " + hashCode());
                        if (bluetoothHidDevice != null) {
                            List<BluetoothDevice> devices = bluetoothHidDevice.getConnectedDevices();
                            if ((devices == null) || devices.isEmpty()) {
                                L.i(TAG, "handlerDisconnect getConnectedDevices.size=0 " + hashCode());
                                // Nothing is connected, so nothing is disconnected; returning here
                                // has the same effect as break.
                                return;
                            }
                            L.i(TAG, "handlerDisconnect------------disConnect-" + bluetoothHidDevice.getConnectedDevices().size() + "----------- \n" + android.util.Log.getStackTraceString(new Exception("hid")));
                            int state = 0;
                            boolean ret = false;
                            for (BluetoothDevice device : bluetoothHidDevice.getConnectedDevices()) {
                                state = bluetoothHidDevice.getConnectionState(device);
                                ret = bluetoothHidDevice.disconnect(device);
                                L.e(TAG, "handlerDisconnect-->disConnect->" + device.getName() + " state:" + state + " ret:" + ret);
                            }
                            // The second pass only logs the states left after the disconnect
                            // requests.
                            for (BluetoothDevice device : bluetoothHidDevice.getConnectedDevices()) {
                                state = bluetoothHidDevice.getConnectionState(device);
                                L.i(TAG, "handlerDisconnect disConnect name:" + device.getName() + " mac:" + device.getAddress() + " state=" + state);
                            }
                        }
                        break;
                    }
                case MSG_EXIT :
                    {
                        L.i(TAG, "hiduitls-->onDestroy e  " + hashCode());
                        // disConnect queues MSG_DISCONNECT, which clears mHandler's queue.
                        disConnect();
                        // The delayed close goes through a separate Handler, so the
                        // removeCallbacksAndMessages(null) run by MSG_DISCONNECT on mHandler does
                        // not remove it.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (bluetoothHidDevice != null) {
                                    BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.HID_DEVICE, bluetoothHidDevice);
                                    // The proxy is nulled before waiters are notified, so a woken
                                    // connect() worker sees no proxy.
                                    bluetoothHidDevice = null;
                                    synchronized (LOCK_SERVICE_READY) {
                                        LOCK_SERVICE_READY.notifyAll();
                                    }
                                    L.i(TAG, "hiduitls-->onDestroy closeProfileProxy  " + hashCode() + " isExit:" + isExit + " current_BluetoothDevice:" + current_BluetoothDevice);
                                    // Reconnects only when not exiting, with a target still set
                                    // and fewer than RETRYMAX - 2 (4) failed registrations in a
                                    // row; connect() then resets registerAppCount to 0.
                                    if (!isExit && current_BluetoothDevice != null && registerAppCount < RETRYMAX - 2) {
                                        mHandler.sendEmptyMessageDelayed(MSG_HID_SERVICE, 1000);
                                        // connect() starts a worker that waits for the proxy
                                        // requested by the MSG_HID_SERVICE queued just before.
                                        connect(current_BluetoothDevice.getAddress());
                                    }
                                }
                            }
                        }, 2000);
                        break;
                    }
                default :
                    throw new RuntimeException("Unhandled msg what=" + what);
            }
        }
    }
}

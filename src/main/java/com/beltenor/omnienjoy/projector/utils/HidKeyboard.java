/*
 * Turns the device into a Bluetooth HID keyboard and sends key presses to a connected host. init
 * asks the adapter for a profile proxy. When that service connects, the proxy is stored and an app
 * is registered with the descriptor from get_keyboard_des, and the registration callback records
 * the host once its connection state reaches 2. KbdKeyDown and KbdKeyUp keep the held modifier
 * bits and one key code under the instance lock and build an eight-byte report from them.
 * sendReport drops that report unless both the proxy and the host are set.
 */
package com.beltenor.omnienjoy.projector.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHidDevice;
import android.bluetooth.BluetoothHidDeviceAppQosSettings;
import android.bluetooth.BluetoothHidDeviceAppSdpSettings;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.beltenor.common.L;
import com.beltenor.omnienjoy.projector.R;
import com.beltenor.omnienjoy.projector.view.CustomToast;

import java.util.concurrent.Executors;

@SuppressLint("MissingPermission")
public class HidKeyboard {
    /**
     * Set only by the connection callback, which clears it on every state change and sets it to
     * true only for state 2.
     */
    public boolean isConnected = false;
    private BluetoothAdapter mBtAdapter;
    /**
     * Bitmask of held modifiers, sent as report byte 0; each modifier string sets or clears only
     * its own bits.
     */
    public byte ModifierByte = 0;
    /**
     * The one key code currently held, sent as report byte 2; a new key press replaces it, so at
     * most one non-modifier key is reported at a time.
     */
    public byte KeyByte = 0;
    /**
     * Written on the profile service callback and read from caller threads, hence volatile; null
     * until onServiceConnected runs.
     */
    private volatile BluetoothHidDevice mBtHidDevice;
    /**
     * The host that reports go to; set when the connection reaches state 2, cleared on states 0
     * and 3 and by disconnect.
     */
    private volatile BluetoothDevice mBtDevice;
    private final static String TAG = "hid";

    private static volatile HidKeyboard instance;

    private HidKeyboard() {
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * ORs the given bits into the mask and returns the new mask, e.g. mask 0x01 with input 0x02
     * gives 0x03.
     */
    private byte ModifierDown(byte ModifierByte_) {
        synchronized (HidKeyboard.this) {
            ModifierByte = (byte) (ModifierByte | ModifierByte_);
            return ModifierByte;
        }
    }

    /**
     * Clears only the given bits and leaves other held modifiers set, e.g. mask 0x03 with input
     * 0x02 gives 0x01.
     */
    private byte ModifierUp(byte ModifierByte_) {
        synchronized (HidKeyboard.this) {
            ModifierByte = (byte) (ModifierByte & ~ModifierByte_);
            return ModifierByte;
        }
    }

    /**
     * Double-checked lazy creation; the volatile field keeps another thread from seeing a partly
     * built instance.
     */
    public static HidKeyboard getInstance() {
        if (instance == null) {
            synchronized (HidKeyboard.class) {
                if (instance == null) {
                    instance = new HidKeyboard();
                }
            }
        }
        return instance;
    }

    /**
     * Accepts either "M" followed by a decimal modifier mask or a plain decimal key code. A
     * non-numeric remainder makes parseInt throw NumberFormatException, values above 255 keep only
     * their low byte, and null or empty input is ignored.
     */
    public void KbdKeyDown(String String) {
        if (!TextUtils.isEmpty(String)) {
            L.d("KbdKeyDown->" + String);
            if (String.startsWith("M")) {
                // replace removes every "M" in the string, not just the leading one, before
                // parsing.
                String = String.replace("M", "");
                synchronized (HidKeyboard.this) {
                    byte ModifierByte_ = (byte) Integer.parseInt(String);
                    // Report layout here and below: byte 0 modifiers, byte 1 zero, byte 2 key,
                    // bytes 3 to 7 zero; with key 4 held, "M2" on an empty mask sends
                    // {2,0,4,0,0,0,0,0}. ModifierDown takes the same lock again, which Java
                    // monitors allow, and holding it across the send keeps mask and key from
                    // changing before the report goes out.
                    sendReport(new byte[]{ModifierDown(ModifierByte_), 0, KeyByte, 0, 0, 0, 0, 0});
                }

            } else {
                byte KeyByte_ = (byte) Integer.parseInt(String);
                synchronized (HidKeyboard.this) {
                    KeyByte = KeyByte_;
                    // The key is stored and sent in one locked step, so a concurrent release
                    // cannot clear it in between.
                    sendReport(new byte[]{ModifierByte, 0, KeyByte_, 0, 0, 0, 0, 0});
                }
            }
        }
    }

    /**
     * Uses the same input format as KbdKeyDown. A modifier release keeps the held key in the
     * report, while any non-modifier release clears the single key slot whatever code is passed.
     */
    public void KbdKeyUp(String keyCode) {
        if (!TextUtils.isEmpty(keyCode)) {
            if (keyCode.startsWith("M")) {
                keyCode = keyCode.replace("M", "");
                synchronized (HidKeyboard.this) {
                    byte ModifierByte_ = (byte) Integer.parseInt(keyCode);
                    sendReport(new byte[]{ModifierUp(ModifierByte_), 0, KeyByte, 0, 0, 0, 0, 0});
                }
            } else {
                synchronized (HidKeyboard.this) {
                    KeyByte = 0;
                    sendReport(new byte[]{ModifierByte, 0, 0, 0, 0, 0, 0, 0});
                }
            }
        }
    }

    /**
     * Asks the registered proxy to connect to the host; true only means the request was accepted,
     * and mBtDevice is set later by the callback. If the proxy is still null because init's
     * service has not connected, the call throws, is caught, and false is returned without the
     * error toast.
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.P)
    public boolean connect(BluetoothDevice device) {
        boolean ret = false;
        try {
            L.i(TAG, "hid connect:start " + device.getName());

            ret = mBtHidDevice.connect(device);

            L.i("hid connect ret:" + ret);
            if (!ret) {
                CustomToast.Companion.getInstance().showToastShort(R.string.txt_hid_error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Disconnects the remembered host if there is one, then unregisters the app. The result is
     * that of unregisterApp, or false if anything throws, including a null proxy.
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.P)
    public boolean disconnect() {
        boolean ret = false;
        try {
            if (mBtHidDevice != null && mBtDevice != null) {
                mBtHidDevice.disconnect(mBtDevice);
                mBtDevice = null;
            }
            ret = mBtHidDevice.unregisterApp();
            L.i("test connect ret:" + ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * Builds a new array on every call; it is handed to the SDP settings in onServiceConnected, so
     * any change to it changes what the host expects from the reports built in KbdKeyDown and
     * KbdKeyUp.
     */
    public byte[] get_keyboard_des() {
        return new byte[]{5, 1, 9, 6, -95, 1, -123, 1, 5, 7, 25, -32, 41, -25, 21, 0, 37, 1, 117, 1, -107, 8, -127, 2, -107, 1, 117, 8, -127, 1, -107, 5, 117, 1, 5, 8, 25, 1, 41, 5, -111, 2, -107, 1, 117, 3, -111, 1, -107, 6, 117, 8, 21, 0, 37, 101, 5, 7, 25, 0, 41, 101, -127, 0, -64, 5, 12, 9, 1, -95, 1, -123, 3, 117, 16, -107, 2, 21, 1, 38, -116, 2, 25, 1, 42, -116, 2, -127, 0, -64};
    }


    /**
     * Must run before connect or any key call, because getProfileProxy returns at once and the
     * proxy arrives later in onServiceConnected. The callbacks act only on the profile id passed
     * as the last argument.
     */
    public void init(Context context) {
        L.e("getProxy mBtAdapter--->");
        mBtAdapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
            @SuppressLint("NewApi")
            public BluetoothHidDevice.Callback mCallback = new BluetoothHidDevice.Callback() {
                @Override
                public void onAppStatusChanged(BluetoothDevice pluggedDevice, boolean registered) {
                    L.i(TAG, "onAppStatusChanged: " + registered);
                }

                @Override
                @SuppressLint("MissingPermission")
                public void onConnectionStateChanged(BluetoothDevice device, int state) {
                    L.i(TAG, "onConnectionStateChanged: device=" + device + " state=" + state);
                    // Reset first so that every state other than 2 leaves the flag false.
                    isConnected = false;
                    String message;
                    // States 0 and 3 clear the host so sendReport stops sending, state 2 stores it
                    // and turns isConnected on, and state 1 and all other values only log.
                    switch (state) {
                        case 0:
                            mBtDevice = null;
                            message = "hid onConnectionStateChanged 已断开 name:" + device.getName() + " mac:" + device.getAddress();
                            L.i("hidDeviceCallback", message);
                            CustomToast.Companion.getInstance().showToastShort(R.string.txt_hid_disconnected);

                            break;
                        case 1:
                            message = "hid onConnectionStateChanged 正在连接 name:" + device.getName() + " mac:" + device.getAddress();
                            L.i("hidDeviceCallback", message);
                            break;
                        case 2:
                            mBtDevice = device;
                            isConnected = true;
                            message = "hid onConnectionStateChanged 已连接 name:" + device.getName() + " mac:" + device.getAddress();
                            L.i("hidDeviceCallback", message);

                            CustomToast.Companion.getInstance().showToastShort(R.string.txt_hid_connected);
                            break;
                        case 3:
                            mBtDevice = null;
                            message = "hid onConnectionStateChanged 正在断开 name:" + device.getName() + " mac:" + device.getAddress();
                            L.i("hidDeviceCallback", message);
                            break;
                        default:
                            message = "hid onConnectionStateChanged other state:" + state;
                            L.i("hidDeviceCallback", message);
                    }
                }
            };

            @SuppressLint("NewApi")
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                if (profile == 19) {
                    L.e("Got HID device onServiceDisconnected bluetoothHidDevice:" + mBtHidDevice);
                    // Stored before registering so that connect and sendReport can use the proxy
                    // as soon as a host connects.
                    mBtHidDevice = (BluetoothHidDevice) proxy;
                    BluetoothHidDeviceAppSdpSettings sdp = new BluetoothHidDeviceAppSdpSettings("Keyboard", "Bluetooth HID keyboard", "projector", BluetoothHidDevice.SUBCLASS1_KEYBOARD, get_keyboard_des());
                    BluetoothHidDeviceAppQosSettings inQos = new BluetoothHidDeviceAppQosSettings(BluetoothHidDeviceAppQosSettings.SERVICE_BEST_EFFORT, 800, 9, 0, 11250, BluetoothHidDeviceAppQosSettings.MAX);
                    BluetoothHidDeviceAppQosSettings outQos = new BluetoothHidDeviceAppQosSettings(BluetoothHidDeviceAppQosSettings.SERVICE_BEST_EFFORT, 800, 9, 0, 11250, BluetoothHidDeviceAppQosSettings.MAX);
                    // registerApp answers at once, while app status and connection changes arrive
                    // later through mCallback; a new cached thread pool is created on each service
                    // connection.
                    boolean result = mBtHidDevice.registerApp(sdp, inQos, outQos, Executors.newCachedThreadPool(), this.mCallback);
                    L.i("hid onServiceConnected registerApp-> result:" + result);
                    if (!result) {
                        CustomToast.Companion.getInstance().showToastShort(R.string.txt_hid_register_error);
                        L.e("hid onServiceConnected registerApp-> false will disable bluetooth");
                        // A failed registration turns the Bluetooth adapter off instead of
                        // retrying.
                        mBtAdapter.disable();
                    }
                }

            }


            @Override
            @SuppressLint("MissingPermission")
            public void onServiceDisconnected(int profile) {
                L.e("hid onServiceDisconnected bluetoothHidDevice:" + mBtHidDevice);
                if (profile == 19) {
                    L.e("Lost HID device");
                    // BluetoothHidDevice and unregisterApp exist only from API level P, so older
                    // releases skip the call.
                    if (Build.VERSION_CODES.P <= Build.VERSION.SDK_INT) {
                        mBtHidDevice.unregisterApp();
                    }
                }

            }
        }, 19);
    }

    /**
     * Reads both volatile fields once into locals so a concurrent disconnect cannot null them
     * between the check and the send; each report goes out with report id 1. Below API level P
     * nothing is sent and nothing is logged.
     */
    public void sendReport(byte[] report) {
        BluetoothHidDevice hidDevice = mBtHidDevice;
        BluetoothDevice device = mBtDevice;
        if (report != null && hidDevice != null && device != null) {
            if (Build.VERSION_CODES.P <= Build.VERSION.SDK_INT) {
                hidDevice.sendReport(device, 1, report);
            }
        } else {
            L.e("sendReport err--->mBtHidDevice is null=" + (hidDevice == null) + " mBtDevice is null=" + (device == null));
        }
    }


}

/*
 * Single entry point that picks the HID controller for a connection type and routes events and
 * settings to it. connect() stores the type, creates a TouchUtil, MouseAndroidUtils or HidJni (or
 * only sets touch descriptors for TCP_SYSTEM), then asks HidManager to connect. Each setter first
 * writes the RemoteControlConfig singleton and then forwards to the current controller if one
 * exists, so values given before connect stay in the config. Event methods do nothing, or return
 * false, while no controller is set.
 */
package com.beltenor.hid;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.beltenor.common.L;

/**
 * 控制管理
 */
public class RemoteControlManager {
    private final static String TAG = "RemoteControl";
    public static final int MULTITOUCH_MAX_CONTACTS = 2;

    private static volatile RemoteControlManager instance;

    /**
     * Replaced by connect() for the three Bluetooth types; TCP_SYSTEM and USB_ANDROID leave the
     * previous one in place, and disConnect() does not clear it.
     */
    private BaseRemoteControl remoteControl;

    public static RemoteControlManager getInstance() {
        if (instance == null) {
            synchronized (RemoteControlManager.class) {
                if (instance == null) {
                    instance = new RemoteControlManager();
                }
            }
        }
        return instance;
    }

    public void setOri(int ori) {
        L.i(TAG, "touch hid setOri----ori:" + ori + " remoteControl:" + remoteControl);
        RemoteControlConfig.getInstance().setOri(ori);
        if (remoteControl != null) {
            remoteControl.setOri(ori);
        }
    }

    /**
     * remoteControlType must not be null, since the log line calls ordinal() on it. The controller
     * is created before HidManager.connect, so a constructor such as MouseAndroidUtils installing
     * the mouse descriptor runs first.
     */
    public void connect(RemoteControlType remoteControlType, String btmac) {
        L.e(TAG, "HidManager connect setRemoteControlType:" + remoteControlType + " " + remoteControlType.ordinal() + " btmac:" + btmac);
        controlType = remoteControlType;
        switch (remoteControlType) {
            case TYPE_TCP_SYSTEM:
                RemoteControlConfig.getInstance().setDescriptors(DescriptorUtils.getInstance().get_touch());
                break;
            case TYPE_BT_TOUCH:
                remoteControl = new TouchUtil();
                break;
            case TYPE_BT_MOUSE_ANDROID:
                remoteControl = new MouseAndroidUtils();
                break;
            case TYPE_BT_MOUSE_IOS:
                remoteControl = new HidJni();
                break;
        }
        HidManager.getInstance().connect(btmac);
    }

    public void setCallPhoneState(int val) {
        RemoteControlConfig.getInstance().setCallPhoneState(val);
        if (remoteControl != null) {
            remoteControl.setCallPhoneState(val);
        }
    }

    public void disConnect() {
        HidManager.getInstance().onDestroy();
    }

    public void dispatchKeyEvent(KeyEvent event) {
        if (remoteControl != null) {
            remoteControl.dispatchKeyEvent(event);
        } else {
            L.d(TAG, "remoteControl is null");
        }
    }

    public int getHidState() {
        return HidManager.getInstance().getHidState();
    }

    /**
     * Returns true whenever a controller exists, whatever the controller did with the event.
     */
    public boolean onTouch(MotionEvent event) {
        if (remoteControl == null) {
            return false;
        }
        remoteControl.onTouch(event);
        return true;
    }

    public void reset() {
        if (remoteControl != null) {
            remoteControl.reset();
        }
    }

    public void setDir(double[] dir) {
        L.i(TAG, "setDir dir:" + dir + " remoteControl:" + remoteControl);
        RemoteControlConfig.getInstance().setMouseDir(dir);
        if (remoteControl != null) {
            remoteControl.setDir(dir);
        }
    }

    public void setHidStateSupported(boolean val) {
        HidManager.getInstance().setHidStateSupported(val);
    }

    public void setJniConfig(int[] configs) {
        L.i(TAG, "setJniConfig configs:" + configs + " remoteControl:" + remoteControl);
        RemoteControlConfig.getInstance().setMouseJniConfigs(configs);
        // Only the HidJni controller takes these configs directly; for other controllers they are
        // only stored in the config.
        if (remoteControl != null && remoteControl instanceof HidJni) {
            ((HidJni) remoteControl).config(configs);
        }
    }

    public void setOrg_lock(boolean lock) {
        L.i(TAG, "setOrg_lock org_lock:" + lock + " remoteControl:" + remoteControl);
        RemoteControlConfig.getInstance().setOrg_lock(lock);
        if (remoteControl != null) {
            remoteControl.setOrg_lock(lock);
        }
    }

    public void setSafeDis(float safeDis) {
        L.i(TAG, "setSafeDis safeDis:" + safeDis + " remoteControl:" + remoteControl);
        RemoteControlConfig.getInstance().setSafeDis(safeDis);

        if (remoteControl != null) {
            remoteControl.setSafeDis(safeDis);
        }
    }

    public void setViewSize(int viewWidth, int viewHeight, int phoneWidth, int phoneHeight) {
        // For TYPE_BT_TOUCH the phone size passed in is replaced by 2560 × 2560 in both the config
        // and the controller; comparing ordinals here matches comparing the enum values.
        if (controlType != null && controlType.ordinal() == RemoteControlType.TYPE_BT_TOUCH.ordinal()) {
            phoneWidth = 2560;
            phoneHeight = 2560;
        }
        RemoteControlConfig.getInstance().setViewSize(viewWidth, viewHeight, phoneWidth, phoneHeight);
        if (remoteControl != null) {
            remoteControl.setSize(viewWidth, viewHeight, phoneWidth, phoneHeight);
        }
    }

    public void setXY(int x, int y) {
        if (remoteControl != null) {
            remoteControl.setXY(x, y);
        }
    }

    /**
     * Set by connect() and read by setViewSize(); null until the first connect.
     */
    public RemoteControlType controlType;

    public enum RemoteControlType {
        TYPE_TCP_SYSTEM,
        TYPE_BT_TOUCH,
        TYPE_BT_MOUSE_ANDROID,
        TYPE_BT_MOUSE_IOS,
        /**
         * No case in connect() handles this type, so connecting with it creates no controller but
         * still calls HidManager.connect.
         */
        TYPE_USB_ANDROID,
    }
}

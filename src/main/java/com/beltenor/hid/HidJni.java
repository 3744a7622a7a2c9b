/*
 * Sends touches to the native "hid" library and turns D-pad keys into mouse reports. onTouch packs
 * up to two pointers into a big-endian int buffer: time since down, action, count, then id, x and
 * y for each pointer. It drops moves smaller than 10 px before calling JniTouch. Size,
 * orientation, direction, safe distance, lock and call state go to native setters, and the
 * overrides do not update the base class fields. dispatchKeyEvent blocks the calling thread while
 * it plays timed sequences of small relative mouse moves. The private *_recall methods wrap
 * HidConsts and HidReport calls and log any exception.
 */
package com.beltenor.hid;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.beltenor.common.L;

import java.nio.ByteBuffer;

public class HidJni extends BaseRemoteControl {
    private final String TAG = "HidJni";
    /**
     * 500 bytes is far more than the largest packet: 12 header bytes plus 12 per pointer, at most
     * 36.
     */
    private ByteBuffer buffer = ByteBuffer.allocate(500);
    /**
     * Holds room for pointer ids 0 to 9, storing the last sent position of each.
     */
    private final int[] pointerList = new int[20];
    /**
     * Keeps the event time of the latest down, stored by action index.
     */
    private final long[] pointerDownTime = new long[10];
    /**
     * Event times in each packet are measured from this start of the gesture.
     */
    private long downTime;
    /**
     * Kind of the last D-pad key: 1 down, 2 up, 3 left, 4 right, 5 centre. A new kind runs resetTV
     * first, and every onTouch sets it back to 0.
     */
    int lastType = 0;
    /**
     * Hides the base class's dy and gives the step of each D-pad move; num is the number of steps
     * in each sweep.
     */
    int dy = 30;
    int num=4;

    static {
        // Loads libhid.so when the class loads, before any native method is called.
        System.loadLibrary("hid");
    }

    public native void JniTouch(int type, byte[] msg, int len);

    public void onTouch(int type, byte[] msg, int len){
        JniTouch(type,msg,len);
    }

    /**
     * Being native, these overrides skip the base bodies, so portrait, scale_x, scale_y and
     * modifier_y keep their defaults in this class.
     */
    @Override
    public native void setSize(int view_w, int view_h, int phone_w, int phone_h);

    public native void setOri(int ori, int phone_w, int phone_h);

    public native void reset(int type);

    public native void setDir(double[] dir, int len);

    public native void revCmd1Init();

    @Override
    public native void setSafeDis(float safeDis);

    @Override
    public native void setOrg_lock(boolean org_lock);

    public native void SetCallingPhoneState(int state);

    @Override
    public void reset() {
        L.i(TAG, "reset");
        reset(0);
    }

    /**
     * A null direction runs revCmd1Init instead of passing an array to native code.
     */
    @Override
    public void setDir(double[] dir) {
        L.i(TAG, "setDir " + dir);
        if (dir == null) {
            revCmd1Init();
            return;
        }
        setDir(dir, dir.length);
    }

    /**
     * The phone size passed to native code comes from RemoteControlConfig, not from any field
     * here.
     */
    @Override
    public void setOri(int ori) {
        L.i(TAG, "setOri " + ori + " " + RemoteControlConfig.getInstance().getPhone_w() + "<>" + RemoteControlConfig.getInstance().getPhone_h());
        setOri(ori, RemoteControlConfig.getInstance().getPhone_w(), RemoteControlConfig.getInstance().getPhone_h());
    }

    @Override
    public void setXY(int x, int y) {

    }

    @Override
    public synchronized void onTouch(MotionEvent event) {
        buffer.clear();
        lastType = 0;
        // At most two pointers are ever packed or compared.
        int count = Math.min(2, event.getPointerCount());
        int position_x = 0;
        int position_y = 0;
        int pitch = 0;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN//主点
                ||
                action == MotionEvent.ACTION_POINTER_DOWN//副点
        ) {
            int index = event.getActionIndex();
            pointerDownTime[index] = event.getEventTime();
        }
        // On ACTION_MOVE the whole event is dropped only when every pointer sits within 9 px on
        // both axes of its last sent position. pointerList keeps x at id and y at id + 10.
        if (action == MotionEvent.ACTION_MOVE) {
            boolean moved = false;
            for (int i = 0; i < count; i++) {
                int id = event.getPointerId(i);
                position_x = (int) event.getX(i);
                position_y = (int) event.getY(i);
                pitch = 0;
                int dx = pointerList[pitch + id] - position_x;
                if (dx > -10 && dx < 10) {
                    int dy = pointerList[pitch + id + 10] - position_y;
                    if (dy > -10 && dy < 10) {
                        continue;
                    }
                }
                moved = true;
            }
            if (!moved) {
                return;
            }
            // Stored positions change only when an event is sent, so slow drift builds up against
            // the last sent point. For example, with 100 stored, a move to 105 is dropped, but a
            // move to 110 gives dx = -10, which is sent and stored.
            for (int i = 0; i < count; i++) {
                int id = event.getPointerId(i);
                pointerList[pitch + id] = (int) event.getX(i);
                pointerList[pitch + id + 10] = (int) event.getY(i);
            }
        }
        // ACTION_DOWN gets time 0, and later actions are measured from the latest down. For
        // example, a down at 5000 ms followed by a move at 5120 ms gives 120.
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = event.getDownTime();
            buffer.putInt(0);
        } else {
            buffer.putInt((int) (event.getEventTime() - downTime));
        }
        // Each putInt writes 4 big-endian bytes. One pointer makes 24 bytes and two make 36.
        buffer.putInt(action);
        buffer.putInt(count);
        for (int i = 0; i < count; i++) {
            int id = event.getPointerId(i);
            int x = (int) event.getX(i);
            int y = (int) event.getY(i);
            buffer.putInt(id);
            buffer.putInt(x);
            buffer.putInt(y);
        }
        // flip sets the limit to the bytes written, so the copy holds exactly the packed data.
        buffer.flip();
        byte[] bytes = new byte[buffer.limit() - buffer.position()];
        buffer.get(bytes);
        onTouch(action, bytes, bytes.length);
    }

    /**
     * Runs after the base constructor, so the config values read there were read before this
     * descriptor is set.
     */
    public HidJni() {
        RemoteControlConfig.getInstance().setDescriptors(DescriptorUtils.getInstance().get_mouse());
    }

    @SuppressLint("MissingPermission")
    private void HidConsts_KbdKeyDown_recall(String key) {
        try {
            HidConsts.KbdKeyDown(key);
        } catch (Exception e) {
            L.i(TAG, "HidConsts_KbdKeyDown_recall err" + e);
        }
    }

    @SuppressLint("MissingPermission")
    private void HidConsts_KbdKeyUp_recall(String key) {
        try {
            HidConsts.KbdKeyUp(key);
        } catch (Exception e) {
            L.i(TAG, "HidConsts_KbdKeyUp_recall err" + e);
        }
    }

    /**
     * Only report is used; it is sent as a mouse report with id 2.
     */
    @SuppressLint("MissingPermission")
    private void JniTouch_recall(int id, byte[] report, int len, double x, double y) {
        try {
            HidReport.getInstance().sendMouseReport(report);
        } catch (Exception e) {
            L.i(TAG, "JniTouch_recall err" + e);
        }
    }

    public native void config(int[] config_array);

    public native void isDebug(boolean debug, int scroll);

    @Override
    public void setCallPhoneState(int state) {
        super.setCallPhoneState(state);
        SetCallingPhoneState(state);
    }

    /**
     * Each direction is a press, num drags of dy with the button held (4 × 30 = 120 units), a
     * release, then the same distance back with the button up. Down blocks for about 285 ms and
     * left or right for about 325 ms. When the key kind changes, resetTV adds about 360 ms.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int k = event.getKeyCode();
        L.i(TAG, " hid dispatchKeyEvent " + k + " " + event);
        if (k == KeyEvent.KEYCODE_DPAD_DOWN)
        {
            //点击下
            if (lastType != 1) {
                lastType = 1;
                resetTV();
            }
            MouseMove(0, 0, true);
            SystemClock.sleep(15);

            for (int a = 0; a < num; a++) {
                MouseMove(0, dy, true);
                SystemClock.sleep(15);
            }
            MouseMove(0, 0, false);
            SystemClock.sleep(150);

            for (int a = 0; a < num; a++) {
                MouseMove(0, -dy, false);
                SystemClock.sleep(15);
            }
        } else if (k == KeyEvent.KEYCODE_DPAD_UP) {
            //点击上
            if (lastType != 2) {
                lastType = 2;
                resetTV();
            }
            MouseMove(0, 0, true);
            SystemClock.sleep(15);
            for (int a = 0; a < num; a++) {
                MouseMove(0, -dy, true);
                SystemClock.sleep(15);
            }
            MouseMove(0, 0, false);
            SystemClock.sleep(150);
            for (int a = 0; a < num; a++) {
                MouseMove(0, dy, false);
                SystemClock.sleep(15);
            }
        } else if (k == KeyEvent.KEYCODE_DPAD_CENTER
                || k == KeyEvent.KEYCODE_FORWARD
        ) {
            if (lastType != 5) {
                lastType = 5;
                resetTV();
            }
            MouseMove(0, 0, true);
            SystemClock.sleep(20);
            MouseMove(0, 0, false);
        } else if (k == KeyEvent.KEYCODE_DPAD_LEFT) {
            //点击左
            if (lastType != 3 && lastType != 4) {
                lastType = 3;
                resetTV();
            }
            MouseMove(0, 0, true);
            SystemClock.sleep(15);
            for (int a = 0; a < num; a++) {
                // Left drags by +dy on x, and right drags by -dy.
                MouseMove(dy, 0, true);
                SystemClock.sleep(20);
            }
            MouseMove(0, 0, false);
            SystemClock.sleep(150);
            for (int a = 0; a < num; a++) {
                MouseMove(-dy, 0, false);
                SystemClock.sleep(20);
            }
        } else if (k == KeyEvent.KEYCODE_DPAD_RIGHT) {
            //点击右
            if (lastType != 3 && lastType != 4) {
                lastType = 4;
                resetTV();
            }
            MouseMove(0, 0, true);
            SystemClock.sleep(15);
            for (int a = 0; a < num; a++) {
                MouseMove(-dy, 0, true);
                SystemClock.sleep(20);
            }
            MouseMove(0, 0, false);
            SystemClock.sleep(150);
            for (int a = 0; a < num; a++) {
                MouseMove(dy, 0, false);
                SystemClock.sleep(20);
            }

        }
        // Runs after every key, including unmatched ones, sending a zero move with the button up.
        MouseMove(0, 0, false);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Uses HidReport's 7-byte report with 16-bit moves; TOUCHLOCK keeps moves from different
     * threads from interleaving.
     */
    @SuppressLint("MissingPermission")
    private void MouseMove(int dx, int dy, boolean click) {
        synchronized (TOUCHLOCK) {
            HidReport.getInstance().MouseMove(dx, dy, 0, click, false, false);
        }
    }

    /**
     * The first move of -1000 on both axes is sent as two 16-bit values (bytes 0x18 and 0xFC).
     * Each of the four loop passes then adds 15 on x and 25 on y, a net 60 and 100. The sleeps
     * total 360 ms.
     */
    public void resetTV() {
        L.i(TAG, "MouseUtils reset flag:");
        MouseMove(-1000, -1000, false);
        SystemClock.sleep(140);
        for (int a = 0; a < 4; a++) {
            MouseMove(15, 45, false);
            SystemClock.sleep(10);
            MouseMove(0, -20, false);
        }
        MouseMove(0, 0, false);
        SystemClock.sleep(180);
    }

    private Object TOUCHLOCK = new Object();
}

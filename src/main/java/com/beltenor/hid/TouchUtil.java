/*
 * Turns Android touch events, and a few D-pad and forward keys, into 6-byte touch reports sent
 * through HidReport. onTouch chooses which pointers to report from the masked action and records
 * press times. createTouchPacket reads each position through getXY, drops small moves, and maps
 * the action to a pressed or released report, which sendReoprt packs and sends. dispatchKeyEvent
 * skips touch input and plays fixed taps and swipes on the 2560 by 2560 size set in the
 * constructor.
 */
package com.beltenor.hid;

import android.os.SystemClock;
import android.util.Size;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.beltenor.common.L;

public class TouchUtil extends BaseRemoteControl {

    /**
     * Rewritten by every sendReoprt. Byte 0 is 1 when pressed and 0 when released, and byte 1 is
     * the pointer id. Bytes 2–3 hold x and bytes 4–5 hold y, each as HidConsts.LSB then MSB.
     */
    byte[] report = new byte[6];

    /**
     * Last sent position per pointer id, with x at [id] and y at [id + 10], so ids must stay below
     * 10.
     */
    private final int[] pointerList = new int[20];
    /**
     * Press time per pointer index; it is read only to log how long the pointer has been down.
     */
    private final long[] pointerDownTime = new long[10];

    private void createTouchPacket(MotionEvent event, int action, int index) {
        long currentTime = event.getEventTime();
        int offset = (int) (currentTime - pointerDownTime[index]);
        Size size = getXY(event, index);
        int x = size.getWidth();
        int y = size.getHeight();
        int id = event.getPointerId(index);
        // A move is dropped when both x and y are within 9 of the last sent position. For example,
        // with (100, 200) last sent, (105, 208) sends nothing, while (110, 200) is sent because
        // the x gap of 10 fails the check. A dropped move leaves the stored position unchanged, so
        // small drifts add up until one axis moves by 10.
        if (action == MotionEvent.ACTION_MOVE && pointerList[id] - x > -10 && pointerList[id] - x < 10 && pointerList[id + 10] - y > -10 && pointerList[id + 10] - y < 10) {//加个阈值
            return;
        }
        pointerList[id] = x;
        pointerList[id + 10] = y;
        L.d("createTouchPacket  action:" + action + " " + x + "x" + y + " " + view_w + "x" + view_h + " " + "offsetTime:" + offset);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_MOVE:
                sendReoprt(id, x, y, true);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sendReoprt(id, x, y, false);
                break;
        }
    }

    public TouchUtil() {
        RemoteControlConfig.getInstance().setDescriptors(DescriptorUtils.getInstance().get_touch());
        // The key gestures below are placed around 1280, which is half of this 2560.
        RemoteControlConfig.getInstance().setPhoneSize(2560, 2560);
    }

    @Override
    public void onTouch(MotionEvent touch_event) {
        // Move-type events report at most the first two pointers.
        int pointerCount = Math.min(2, touch_event.getPointerCount());
        int action = touch_event.getActionMasked();
        int index;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                index = touch_event.getActionIndex();
                // Stored before createTouchPacket runs, so the logged offset for a press is 0.
                pointerDownTime[index] = touch_event.getEventTime();
                createTouchPacket(touch_event, action, index);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                index = touch_event.getActionIndex();
                createTouchPacket(touch_event, action, index);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel releases every pointer, with no two-pointer cap.
                for (index = 0; index < touch_event.getPointerCount(); index++) {
                    createTouchPacket(touch_event, action, index);
                }
                break;
            // Every other action lands here and goes out as move reports for each
            // pointer, never as a release.
            default:
                for (index = 0; index < pointerCount; index++) {
                    createTouchPacket(touch_event, MotionEvent.ACTION_MOVE, index);
                }
                break;
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public void setXY(int width, int height) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyc = event.getKeyCode();
        L.i("touch hid dispatchKeyEvent " + keyc + " " + event);
        // Presses at (1280, 800), drags to y 1300 and releases at y 850, with no pause between the
        // reports.
        if (keyc == KeyEvent.KEYCODE_DPAD_DOWN) {
            int x = 1280;
            int y = 800;
            sendReoprt(0, x, y, true);
            sendReoprt(0, x, y + 500, true);
            sendReoprt(0, x, y + 50, false);
        } else if (keyc == KeyEvent.KEYCODE_DPAD_UP) {
            int x = 1280;
            int y = 1280;
            sendReoprt(0, x, y, true);
            sendReoprt(0, x, y - 500, true);
            sendReoprt(0, x, y - 50, false);
        } else if (keyc == KeyEvent.KEYCODE_DPAD_LEFT) {
            int x = 1280;
            int y = 1280;
            sendReoprt(0, x, y, true);
            for (int i = 0; i < 4; i++) {
                x += 200;
                sendReoprt(0, x, y, true);
            }
            SystemClock.sleep(50);
            sendReoprt(0, x, y, false);
        } else if (keyc == KeyEvent.KEYCODE_DPAD_RIGHT) {
            int x = 1280;
            int y = 1280;
            sendReoprt(0, x, y, true);
            for (int i = 0; i < 4; i++) {
                x -= 200;
                sendReoprt(0, x, y, true);
            }
            SystemClock.sleep(50);
            sendReoprt(0, x, y, false);
        } else if ((keyc == KeyEvent.KEYCODE_DPAD_CENTER) || (keyc == KeyEvent.KEYCODE_FORWARD)) {
            int x = 1280;
            int y = 1280;
            sendReoprt(0, x, y, true);
            SystemClock.sleep(50);
            sendReoprt(0, x, y, false);
        }
        // The key still goes to the base class after any gesture is sent.
        return super.dispatchKeyEvent(event);
    }

    private void sendReoprt(int id, int x, int y, boolean isdown) {
        report[0] = (byte) (isdown ? 1 : 0);
        report[1] = ((byte) id);
        report[2] = HidConsts.LSB(x);
        report[3] = HidConsts.MSB(x);
        report[4] = HidConsts.LSB(y);
        report[5] = HidConsts.MSB(y);
        HidReport.getInstance().sendTouchReport(report);
    }

    @Override
    public void setOri(int orientation) {
        L.e("touch hid setOri----ori:" + orientation);
        // Orientation 3 sets modifier_y and 1 clears it; any other value leaves it unchanged.
        switch (orientation) {
            case 3:
                modifier_y = true;
                break;
            case 1:
                modifier_y = false;
                break;
        }
    }
}

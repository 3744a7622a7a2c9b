/*
 * Turns Android touch and D-pad key events into relative HID mouse reports sent through HidReport,
 * pausing between reports to pace them. Touch positions are scaled by getXY and turned into deltas
 * by move(), which tracks the last absolute cursor position in the inherited last_x/last_y;
 * reset() zeroes that position after a large negative move. One finger presses left and drags, a
 * quick tap adds a click, and a second finger switches to a mode where finger distance becomes
 * vertical left-button drags. Every report goes through the TOUCHLOCK monitor, which the same
 * thread can re-enter from move() and reset().
 */
package com.beltenor.hid;

import android.graphics.PointF;
import android.os.SystemClock;
import android.util.Size;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.beltenor.common.L;

class MouseAndroidUtils extends BaseRemoteControl {
    private final String TAG = "androidMouse";
    private long downTime;
    private Size lastMPoint;
    private long moveTime;
    private float down_x = 0, down_y = 0;
    /**
     * True once a second finger lands; ACTION_MOVE then turns finger distance into vertical drags
     * instead of following the finger, until the next ACTION_DOWN clears it.
     */
    private boolean needZoom = false;
    /**
     * Holds the last two-finger distance from HidConsts.distance, not a ratio; ACTION_DOWN sets it
     * to 1.0 and ACTION_POINTER_DOWN loads the first real distance.
     */
    double lastScale = 1;

    /**
     * Last forwarded raw position per pointer id: x at [id], y at [id + 10].
     */
    private final int[] pointerList = new int[20];
    private final long[] pointerDownTime = new long[10];
    private final Object TOUCHLOCK = new Object();

    public MouseAndroidUtils() {
        RemoteControlConfig.getInstance().setDescriptors(DescriptorUtils.getInstance().get_mouse());
    }

    private void MouseMove(int dx, int dy, int wheel, boolean left, boolean right, boolean middle) {
        synchronized (TOUCHLOCK) {
            HidReport.getInstance().MouseMove(dx, dy, wheel, left, right, middle);
        }
    }

    @Override
    public void setXY(int x, int y) {
        last_x += x;
        last_y += y;
        L.i(TAG, "MouseUtils setXY x:" + x + " y:" + y + " last_x:" + last_x + " last_y:" + last_y);
    }

    private void MouseMove(int dx, int dy, boolean left) {
        synchronized (TOUCHLOCK) {
            HidReport.getInstance().MouseMove(dx, dy, 0, left, false, false);
        }
    }

    int lastType = 0;
    /**
     * Per-step key swipe distance; it shadows the inherited dy, which move() writes as super.dy
     * instead.
     */
    int dy = 30;
    int num = 4;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        L.i(TAG, " hid dispatchKeyEvent " + keyCode + " " + event);
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (lastType != 1) {
                lastType = 1;
                resetTV();
            }
            MouseMove(0, 0, true);
            SystemClock.sleep(15);
            for (int i = 0; i < num; i++) {
                MouseMove(0, dy, true);
                SystemClock.sleep(15);
            }
            MouseMove(0, 0, false);
            SystemClock.sleep(150);
            for (int i = 0; i < num; i++) {
                MouseMove(0, -dy, false);
                SystemClock.sleep(15);
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (lastType != 2) {
                lastType = 2;
                resetTV();
            }
            MouseMove(0, 0, true);
            SystemClock.sleep(15);
            for (int i = 0; i < num; i++) {
                MouseMove(0, -dy, true);
                SystemClock.sleep(15);
            }
            MouseMove(0, 0, false);
            SystemClock.sleep(150);
            for (int i = 0; i < num; i++) {
                MouseMove(0, dy, false);
                SystemClock.sleep(15);
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_FORWARD) {
            if (lastType != 5) {
                lastType = 5;
                resetTV();
            }
            MouseMove(0, 0, true);
            SystemClock.sleep(20);
            MouseMove(0, 0, false);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Left and right count as one type here, so switching between them does not call
            // resetTV().
            if (lastType != 3 && lastType != 4) {
                lastType = 3;
                resetTV();
            }
            MouseMove(0, 0, true);
            SystemClock.sleep(15);
            for (int i = 0; i < num; i++) {
                MouseMove(dy, 0, true);
                SystemClock.sleep(20);
            }
            MouseMove(0, 0, false);
            SystemClock.sleep(150);
            for (int i = 0; i < num; i++) {
                MouseMove(-dy, 0, false);
                SystemClock.sleep(20);
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (lastType != 3 && lastType != 4) {
                lastType = 4;
                resetTV();
            }
            MouseMove(0, 0, true);
            SystemClock.sleep(15);
            for (int i = 0; i < num; i++) {
                MouseMove(-dy, 0, true);
                SystemClock.sleep(20);
            }
            MouseMove(0, 0, false);
            SystemClock.sleep(150);
            for (int i = 0; i < num; i++) {
                MouseMove(dy, 0, false);
                SystemClock.sleep(20);
            }
        }
        MouseMove(0, 0, false);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public Size getXY(MotionEvent event, int i) {
        int x = (int) event.getX(i);
        int y = (int) event.getY(i);
        x *= scale_x;
        y *= scale_y;
        return new Size(x, y);
    }

    /**
     * Takes absolute scaled coordinates, sends their delta from last_x/last_y and stores them as
     * the new position; e.g. from (100, 100) to (200, 120) it sends dx 100, dy 20.
     */
    public synchronized void move(int x, int y, boolean left) {
        synchronized (TOUCHLOCK) {
            try {
                dx = x - last_x;
                super.dy = y - last_y;
                // A jump over 40 on either axis gets 20 ms of pause before and after the report;
                // the example above adds 40 ms.
                if (Math.abs(dx) > 40 || Math.abs(super.dy) > 40) {
                    SystemClock.sleep(20);
                }
                MouseMove(dx, super.dy, 0, left, false, false);
                if (Math.abs(dx) > 40 || Math.abs(super.dy) > 40) {
                    SystemClock.sleep(20);
                }
                last_x = x;
                last_y = y;
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onTouch(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        if (pointerCount > 2) {
            pointerCount = 2;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                int index = event.getActionIndex();
                pointerDownTime[index] = event.getEventTime();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                boolean moved = false;
                for (int i = 0; i < pointerCount; i++) {
                    int id = event.getPointerId(i);
                    int x = (int) event.getX(i);
                    int y = (int) event.getY(i);
                    // These locals shadow the cursor fields and hold this pointer's last forwarded
                    // raw position.
                    int last_x = pointerList[id];
                    int last_y = pointerList[id + 10];
                    int dx = last_x - x;
                    int dy = last_y - y;
                    // Returns from onTouch entirely below, so a move is forwarded only if some
                    // pointer moved at least 10 px on some axis.
                    if (dx > -10 && dx < 10 && dy > -10 && dy < 10) {
                        continue;
                    }
                    moved = true;
                }
                if (!moved) {
                    return;
                }
                for (int i = 0; i < pointerCount; i++) {
                    int id = event.getPointerId(i);
                    pointerList[id] = (int) event.getX(i);
                    pointerList[id + 10] = (int) event.getY(i);
                }
                break;
            }
        }


        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                L.e("MouseUtils action ACTION_DOWN 1  x:" + event.getX(0) + " y:" + event.getY(0) + " lx:" + last_x + " ly:" + last_y);
                lastScale = 1.0;
                downTime = System.currentTimeMillis();
                moveTime = downTime;
                down_x = event.getX();
                down_y = event.getY();
                needZoom = false;
                lastMPoint = getXY(event, 0);
                move(lastMPoint.getWidth(), lastMPoint.getHeight(), false);
                // Raw down_x/down_y beyond half the view width or height wait 50 ms instead of 20
                // ms; the cursor was moved with no button, and the press comes from the report
                // after the switch.
                if (down_x > view_w / 2f || down_y > view_h / 2f) {
                    SystemClock.sleep(50);
                } else {
                    SystemClock.sleep(20);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (needZoom) {
                    if (event.getPointerCount() == 2) {
                        double endDis = HidConsts.distance(event, scale_x, scale_y);
                        // A shrinking finger distance sends twelve left-held steps of +6 on y (72
                        // total); a growing or equal one sends the same amount toward −y.
                        if (lastScale > endDis) {
                            //缩小
                            L.i("MouseUtils action 缩小 lastScale:" + lastScale + " endDis:" + endDis + " endDis:" + endDis);
                            for (int i = 0; i < 12; i++) {
                                MouseMove(0, 6, 0, true, false, false);
                            }
                        } else {
                            L.i("MouseUtils action 放大 lastScale:" + lastScale + " endDis:" + endDis + " endDis:" + endDis);
                            for (int i = 0; i < 12; i++) {
                                MouseMove(0, -6, 0, true, false, false);
                            }
                        }
                        lastScale = endDis;
                    }
                    return;
                }
                long timelong = System.currentTimeMillis() - moveTime;
                // moveTime is set only at ACTION_DOWN, so e.g. a move 150 ms after touch-down
                // sleeps 250 ms, and moves after 400 ms do not wait.
                if (timelong < 400) {
                    SystemClock.sleep(400 - timelong);
                }
                MouseMove(0, 0, 0, true, false, false);
                Size point = getXY(event, 0);
                move(point.getWidth(), point.getHeight(), true);
                return;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (needZoom) {
                    return;
                }
                if (event.getPointerCount() != 2) {
                    return;
                }
                needZoom = true;
                long dif = (System.currentTimeMillis() - downTime);
                L.i("MouseUtils ACTION_POINTER_DOWN->count:" + event.getPointerCount() + " " + event.getX() + "x" + event.getY() + "   dif:" + dif);
                PointF mid = HidConsts.mid(event, scale_x, scale_y);
                lastScale = HidConsts.distance(event, scale_x, scale_y);
                // Centres the cursor between the fingers and clicks once; after 180 ms the break
                // leads to the press that stays held for the zoom drags.
                move((int) mid.x, (int) mid.y, false);
                MouseMove(0, 0, 0, true, false, false);
                SystemClock.sleep(20);
                MouseMove(0, 0, 0, false, false, false);
                SystemClock.sleep(180);
                break;
            case MotionEvent.ACTION_UP: {
                if (needZoom) {
                    long uptime = System.currentTimeMillis() - downTime;
                    L.i("MouseUtils updif:" + uptime);
                    // Zoom gestures stay held at least 700 ms from touch-down; lifting at 500 ms
                    // sleeps 200 ms.
                    if (uptime < 700) {
                        SystemClock.sleep(700 - uptime);
                    }
                } else {
                    float dx = event.getX() - down_x;
                    float dy = event.getY() - down_y;
                    long time = System.currentTimeMillis() - downTime;
                    // A tap is under 300 ms with under 50 raw pixels of travel on each axis, e.g.
                    // 120 ms and 10 px; it sends press, 20 ms, release before the common release
                    // below.
                    if (time < 300 && Math.abs(dx) < 50 && Math.abs(dy) < 50) {
                        MouseMove(0, 0, 0, true, false, false);
                        SystemClock.sleep(20);
                        MouseMove(0, 0, 0, false, false, false);
                    }
                }
                MouseMove(0, 0, 0, false, false, false);
                reset();
                return;
            }
            case MotionEvent.ACTION_CANCEL:
                MouseMove(0, 0, 0, false, false, false);
                reset();
                return;
            case MotionEvent.ACTION_POINTER_UP:
            default:
                return;
        }
        // Reached only by ACTION_DOWN and ACTION_POINTER_DOWN, leaving the left button held for
        // later drags.
        MouseMove(0, 0, 0, true, false, false);
    }

    @Override
    public void reset() {
        synchronized (TOUCHLOCK) {
            L.i(TAG, "MouseUtils reset flag:");
            MouseMove( -4127, -4127, 0, false, false, false);
            last_x = 0;
            last_y = 0;
        }
    }

    /**
     * Leaves last_x/last_y untouched, and each report takes the lock separately; after the
     * negative jump the four passes add a net 60 on x and 100 on y with no button held.
     */
    public void resetTV() {
        L.i(TAG, "MouseUtils reset flag:");
        MouseMove(-1000, -1000, false);
        SystemClock.sleep(140);
        for (int i = 0; i < 4; i++) {
            MouseMove(15, 45, false);
            SystemClock.sleep(10);
            MouseMove(0, -20, false);
        }
        MouseMove(0, 0, false);
        SystemClock.sleep(180);
    }
}

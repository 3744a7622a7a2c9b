/*
 * Builds 8-byte keyboard reports and sends them with report id 1 through HidReport.sendKeyReport.
 * The held modifier bits and the one held key code live in static fields. A key string starting
 * with "M" carries a modifier bit; any other string carries a key code. Every press or release
 * sends a full report under the class lock. Also holds helpers that split an int into bytes and
 * that measure the distance and midpoint of a two-finger touch.
 */
package com.beltenor.hid;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.beltenor.common.L;

@SuppressLint("MissingPermission")
public class HidConsts {
    /**
     * Holds at most one non-modifier key: each KbdKeyDown replaces it, and each non-modifier
     * KbdKeyUp clears it.
     */
    public static byte KeyByte = 0;
    public static byte ModifierByte = 0;

    /**
     * LSB and MSB give the low and high byte of the lower 16 bits. For example, 300 (0x012C) gives
     * 0x2C and 0x01, and -1000 gives 0x18 and 0xFC.
     */
    public static byte LSB(int value)
    {
        return (byte)(value & 0xff);
    }

    public static byte MSB(int value)
    {
        return (byte)((value >> 8) & 0xff);
    }

    /**
     * Callers already hold the class lock; Java monitors are reentrant, so taking it again here
     * does not block.
     */
    private static byte ModifierDown(byte bit)
    {
        synchronized(HidConsts.class)
        {
            return (byte) (ModifierByte |= bit);
        }
    }

    /**
     * Inverting the bit gives a mask that clears only that bit, e.g. "M2" leaves every bit except
     * 0x02.
     */
    private static byte ModifierUp(byte bit) {
        bit = (byte) (~bit);
        synchronized (HidConsts.class) {
            return (byte) (ModifierByte &= (bit));
        }
    }

    public static void KbdKeyDown(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        L.d("KbdKeyDown->" + key);
        synchronized (HidConsts.class) {
            // replace removes every "M", so "M2" parses to bit 2. A non-numeric remainder makes
            // Integer.parseInt throw NumberFormatException out of this method.
            if (key.startsWith("M")) {
                byte bit = (byte) Integer.parseInt(key.replace("M", ""));
                bit = ModifierDown(bit);
                // Layout: modifier byte, a reserved zero, the held key, then five empty key slots.
                HidReport.getInstance().sendKeyReport(new byte[]{bit, (byte) 0, KeyByte, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0});
            } else {
                KeyByte = (byte) Integer.parseInt(key);
                HidReport.getInstance().sendKeyReport(new byte[]{ModifierByte, (byte) 0, KeyByte, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0});
            }
        }
    }

    public static void KbdKeyUp(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        synchronized (HidConsts.class) {
            if (key.startsWith("M")) {
                byte bit = (byte) Integer.parseInt(key.replace("M", ""));
                bit = ModifierUp(bit);
                HidReport.getInstance().sendKeyReport(new byte[]{bit, (byte) 0, KeyByte, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0});
            } else {
                // The key code given is not checked; releasing any non-modifier key clears
                // whatever key is held.
                KeyByte = (byte) 0;
                HidReport.getInstance().sendKeyReport(new byte[]{ModifierByte, (byte) 0, KeyByte, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0});
            }
        }
    }

    /**
     * Scaled Euclidean distance between pointer indices 0 and 1, so the event is expected to have
     * at least two pointers.
     */
    public static double distance(MotionEvent event, float scale_x, float scale_y) {
        float x = event.getX(1) * scale_x - event.getX(0) * scale_x;
        float y = event.getY(1) * scale_y - event.getY(0) * scale_y;
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Midpoint of pointer indices 0 and 1 after scaling each axis.
     */
    public static PointF mid(MotionEvent event, float scale_x, float scale_y) {
        float x = (event.getX(1) * scale_x + event.getX(0) * scale_x) / 2;
        float y = (event.getY(1) * scale_y + event.getY(0) * scale_y) / 2;
        return new PointF(x, y);
    }
}

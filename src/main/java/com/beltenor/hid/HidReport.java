/*
 * A singleton that sends Bluetooth HID reports to the current host through
 * BluetoothHidDevice.sendReport. It uses report id 1 for keys, 2 for mouse, 3 for control and 4
 * for touch. The constructor starts a "Service-Scan" handler thread and a Timer that posts one
 * queued mouse report every 22 ms. It also starts this thread, which drains eventQueue and
 * rebuilds MotionEvents from the packed format. reset sets the host and profile; while either is
 * null, reports are only logged. Both MouseMove methods reuse persistent arrays, so button bits
 * carry over between calls.
 */
package com.beltenor.hid;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHidDevice;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.beltenor.common.HexUtil;
import com.beltenor.common.L;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

@SuppressLint({"MissingPermission", "NewApi"})
public class HidReport extends Thread {
    private final String TAG = "HidReport";
    // Digit strings map to keyboard codes as decimal strings, e.g. "5" to 5 + 29 = 34. The loop
    // covers "1" to "9", the explicit puts write the same values again, and "0" adds "39".
    public HashMap<String, String> keyMap = new HashMap<>();
    // Time of the last send attempt made with a host set; it is used only for the gap shown in
    // logs.
    long lastTime = 0;
    // Both fields are volatile, so values written by reset are seen by the sending threads.
    private volatile BluetoothHidDevice bluetoothHidDevice;
    private volatile BluetoothDevice current_BluetoothDevice;

    // Packed touch buffers that run() takes one at a time.
    public LinkedBlockingQueue<byte[]> eventQueue = new LinkedBlockingQueue<>();

    private boolean isExit;
    private OnSendReportListener onSendReportListener;
    // Filled by putMouseReport and drained one report per 22 ms timer tick, so a burst of n
    // reports takes about 22n ms to go out.
    private final Queue<byte[]> inputReportQueue = new ConcurrentLinkedQueue<byte[]>();
    private Handler mServiceDiscoveringHandler;

    public void reset(BluetoothDevice bluetoothDevice, BluetoothHidDevice hidDevice) {
        this.current_BluetoothDevice = bluetoothDevice;
        this.bluetoothHidDevice = hidDevice;
        L.i(TAG, "hiduitls-->reset" + "  btdev:" + bluetoothDevice + " hiddev:" + hidDevice);
    }

    // Private; only getInstance creates it, and it logs the caller's stack trace.
    private HidReport() {
        L.i(TAG, " HidReport() "+" hashCode:"+hashCode()+Log.getStackTraceString(new Exception("hid")));
        isExit = false;
        eventQueue.clear();
        inputReportQueue.clear();
        for (int a = 1; a < 10; a++) {
            keyMap.put(a + "", a + 29 + "");
        }
        keyMap.put("0", "39");// "0" key 0x27
        keyMap.put("1", "30");// "1" key 0x1e
        keyMap.put("2", "31");// "2" key 0x1f
        keyMap.put("3", "32");// "3" key 0x20
        keyMap.put("4", "33");// "4" key 0x21
        keyMap.put("5", "34");// "5" key 0x22
        keyMap.put("6", "35");// "6" key 0x23
        keyMap.put("7", "36");// "7" key 0x24
        keyMap.put("8", "37");// "8" key 0x25
        keyMap.put("9", "38");// "9" key 0x26

        HandlerThread handlerThread = new HandlerThread("Service-Scan");
        handlerThread.start();
        mServiceDiscoveringHandler = new Handler(handlerThread.getLooper());
        // schedule uses fixed delay, so a late tick pushes later ticks back instead of catching
        // up.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                byte[] report = inputReportQueue.poll();
                if (report != null) {
                    mServiceDiscoveringHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendReport(2, report);
                        }
                    });
                }
            }
        }, 0, 22);
        // The thread starts inside the constructor, so run() can begin before getInstance returns.
        this.start();
    }

    // Double-checked locking; the volatile instance ensures other threads see a fully built
    // object.
    public static HidReport getInstance() {
        if (instance == null) {
            synchronized (HidReport.class) {
                if (instance == null) {
                    instance = new HidReport();
                }
            }
        }
        return instance;
    }

    // Null or empty reports are ignored, and any exception is swallowed.
    public void putMouseReport(byte[] report) {
        try {
            if (report == null || report.length <= 0) {
                return;
            }
            inputReportQueue.offer(report);
        } catch (Exception e) {
        }
    }

    // The listener hears every report, even when no host is set. The volatile fields are copied
    // first, so the null check and the send use the same pair even if reset runs at the same time.
    public void sendReport(int reportId, byte[] report) {
        if (onSendReportListener != null) {
            onSendReportListener.onSendReport(reportId, report);
        }
        BluetoothHidDevice hidDevice = bluetoothHidDevice;
        BluetoothDevice device = current_BluetoothDevice;
        if (report!=null && hidDevice!=null && device!=null ) {
            boolean success = hidDevice.sendReport(device, reportId, report);
            if(success) {
                L.d(TAG,"send Hid Report"+ " id:"+reportId+" result:" + success + " dif:" + (System.currentTimeMillis() - lastTime) + "  " + HexUtil.formatHexString(report, true));
            }else{
                L.e(TAG,"send Hid Report"+"Error id:"+reportId+" result:" + success + " dif:" + (System.currentTimeMillis() - lastTime) + "  " + HexUtil.formatHexString(report, true)+" \n"+Log.getStackTraceString(new Exception("hid error")));
            }
            // Updated after both successful and failed sends.
            lastTime = System.currentTimeMillis();
        }
        else{
            L.d(TAG,"send Hid Report"+" id:"+reportId+" bluetoothHidDevice is null:"+(hidDevice==null)+" break "+ HexUtil.formatHexString(report, true));
        }
    }

    public void sendKeyReport(byte[] report) {
        try {
            L.d(TAG, "hiduitls-->sendKeyReport " + HexUtil.formatHexString(report)+" hashCode:"+hashCode());
            sendReport(1, report);
        } catch (Exception e) {
        }
    }

    public void sendMouseReport(byte[] report) {
        try {
            sendReport(2, report);
        } catch (Exception e) {
        }
    }

    // Each control report is followed by an all-zero 4-byte report that releases it.
    public void sendControlReport(byte[] report) {
        try {
            sendReport(3, report);
            sendReport(3, new byte[]{0, 0, 0, 0});
            L.d(TAG, "hiduitls sendControlReport:" + HexUtil.formatHexString(report));
        } catch (Exception e) {
        }
    }

    // No release report follows, so the control stays held until the next id-3 report.
    public void sendControlReportLong(byte[] report) {
        try {
            sendReport(3, report);
        } catch (Exception e) {
        }
    }

    public void sendTouchReport(byte[] report) {
        try {
            sendReport(4, report);
        } catch (Exception e) {
        }
    }

    // take blocks until data arrives, and an interrupt ends the loop. A packet longer than the
    // 500-byte buffer throws inside the try and is logged.
    @Override
    public void run() {
        super.run();
        byte[] report;
        MotionEvent event;
        ByteBuffer buffer = ByteBuffer.allocate(500);
        while (!isExit) {
            try {
                report = eventQueue.take();
            } catch (Exception e) {
                break;
            }
            try {
                if (report == null || report.length == 0) {
                    continue;
                }
                buffer.clear();
                buffer.put(report);
                buffer.flip();
                event = getMotionEvent(buffer);
                if (RemoteControlManager.RemoteControlType.TYPE_TCP_SYSTEM
                        .equals(
                                RemoteControlManager.getInstance().controlType)
                ) {
                }
            } catch (Exception e) {
                e.printStackTrace();
                L.e(TAG, "hidutils action" + "  take eeee");
            }

        }
        L.i(TAG, "hiduitls-->Thread run exit  " + hashCode());
    }

    // Reads the layout HidJni.onTouch writes: time, action, count, then id, x and y per pointer.
    // Each pointer is marked as a finger, and the event's source is set to touchscreen.
    public synchronized MotionEvent getMotionEvent(ByteBuffer buffer) {
        int eventTime = buffer.getInt();
        int action = buffer.getInt();
        int pointerCount = buffer.getInt();
        MotionEvent.PointerProperties[] pointerProperties = new MotionEvent.PointerProperties[pointerCount];
        MotionEvent.PointerCoords[] pointerCoords = new MotionEvent.PointerCoords[pointerCount];
        for (int i = 0; i < pointerCount; i++) {
            int id = buffer.getInt();
            int x = buffer.getInt();
            int y = buffer.getInt();
            MotionEvent.PointerProperties pointerProperty = new MotionEvent.PointerProperties();
            pointerProperties[i] = pointerProperty;
            pointerProperty.id = id;
            pointerProperty.toolType = MotionEvent.TOOL_TYPE_FINGER;
            MotionEvent.PointerCoords pointerCoord = new MotionEvent.PointerCoords();
            pointerCoords[i] = pointerCoord;
            pointerCoord.x = x * 1;
            pointerCoord.y = y * 1;
        }
        // the event time is used as the down time too
        return MotionEvent.obtain(eventTime, eventTime, action, pointerCount, pointerProperties, pointerCoords, 0,
                0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private static volatile HidReport instance;

    public void setOnSendReportListener(OnSendReportListener onSendReportListener) {
        this.onSendReportListener = onSendReportListener;
    }

    public interface OnSendReportListener {
        void onSendReport(int reportId, byte[] report);
    }

    // Bytes: 0 holds the button bits, 1–2 hold dx and 3–4 hold dy in little-endian order; bytes 5
    // and 6 are not written here, so they stay zero.
    private byte[] report = new byte[7];

    // Bytes: buttons, dx, dy, with each move held in one signed byte.
    private byte[] reportTV = new byte[3];


    @SuppressLint("MissingPermission")
    public synchronized void MouseMove(int dx, int dy, int wheel, boolean left, boolean right, boolean mid) {
        try {

            // Bits 0x01 left, 0x02 right, 0x04 middle; each call sets or clears all three.
            if (left) {
                report[0] |= 0x01;
            } else {
                report[0] &= ~(0x01);
            }
            if (right) {
                report[0] |= 0x02;
            } else {
                report[0] &= ~(0x02);
            }
            if (mid) {
                report[0] |= 0x04;
            } else {
                report[0] &= ~(0x04);
            }

            // For example, dx = -1000 gives report[1] = 0x18 and report[2] = 0xFC.
            report[1] = HidConsts.LSB(dx);
            report[2] = HidConsts.MSB(dx);
            report[3] = HidConsts.LSB(dy);
            report[4] = HidConsts.MSB(dy);
            // The same array is sent on every call, synchronously on the caller's thread.
            sendMouseReport(report);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressLint("MissingPermission")
    public synchronized void MouseMove(int dx, int dy, boolean click) {
        try {
            if (click) {
                reportTV[0] |= 0x01;
            } else {
                reportTV[0] &= ~(0x01);
            }
            // The cast keeps only the low 8 bits: 30 stays 30, -30 becomes 0xE2 and 200 becomes
            // -56.
            reportTV[1] = (byte) dx;
            reportTV[2] = (byte) dy;
            sendMouseReport(reportTV);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

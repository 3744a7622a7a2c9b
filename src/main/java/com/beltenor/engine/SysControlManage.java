package com.beltenor.engine;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.beltenor.common.L;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replays a peer's touches on the TV (tag 68, system control). Each record is big-endian ints:
 * milliseconds since the gesture's down, the masked action, the pointer count, then id, x and y per
 * pointer. Injecting needs the system uid; without it the record is logged and dropped.
 */
public class SysControlManage {
    private static SysControlManage instance;
    private ExecutorService injector;
    private long downTime;

    public static synchronized SysControlManage getInstance() {
        if (instance == null) {
            instance = new SysControlManage();
        }
        return instance;
    }

    public synchronized void rev_msg(String devId, byte tag, byte[] data) {
        MotionEvent event;
        try {
            event = toMotionEvent(ByteBuffer.wrap(data));
        } catch (RuntimeException e) {
            L.e("SysControlManage", "bad record from " + devId + ": " + e);
            return;
        }
        if (injector == null) {
            injector = Executors.newSingleThreadExecutor();
        }
        injector.execute(() -> {
            try {
                new Instrumentation().sendPointerSync(event);
                L.d("SysControlManage", "injected " + event.getActionMasked() + " at " + event.getX() + "," + event.getY());
            } catch (RuntimeException e) {
                L.e("SysControlManage", "inject " + event.getActionMasked() + " failed: " + e);
            } finally {
                event.recycle();
            }
        });
    }

    private MotionEvent toMotionEvent(ByteBuffer record) {
        int elapsed = record.getInt();
        int action = record.getInt();
        int count = record.getInt();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = record.getInt();
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = record.getInt();
            coords[i].y = record.getInt();
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        return MotionEvent.obtain(downTime, downTime + elapsed, action, count, properties, coords, 0, 0,
                1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** Ends the injecting thread; records that come later start a new one. */
    public synchronized void onDestroy() {
        if (injector != null) {
            injector.shutdownNow();
            injector = null;
        }
    }
}

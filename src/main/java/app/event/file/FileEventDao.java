/*
 * Keeps a queue of analytics events in a file of 4096-byte slots. The first slot holds a header
 * with the queue pointers and session data, and each later slot holds one event record.
 * activeSession loads or starts a session and rewrites the header. fetchEvents reads up to 300
 * records from the start pointer, deleteEvents moves that pointer forward, and writeHeader saves
 * it. Every file access locks on the shared channel object, so channel and session must be set
 * before any call.
 */
package app.event.file;

import android.util.Log;

import com.lenovo.lps.reaper.sdk.common.EventLevel;

import app.analytics.Event2;
import app.analytics.ParamMap;
import app.storage.FileStorage;

import util.Logger2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;

/**
 * 用于管理fileStorage
 *
 * @see FileStorage
 */
public class FileEventDao {
    private final static String TAG = "FileEventDaoImplV6";
      /**
     * 内存缓存
     */
    public final ByteBuffer buffer = ByteBuffer.allocate(4096);
    /**
     * Storage whose object also serves as the lock for every header and event access.
     */
    public FileStorage channel;

    /**
     * In-memory copy of the header: ring pointers start and end, capacity, and the session fields
     * that writeHeader stores.
     */
    public EventBatch session;

    /**
     * Reads the header slot and either continues the stored session or starts a new one, then
     * writes the header back; any exception is logged and swallowed.
     */
    public final void activeSession() {
        try {
            ByteBuffer header = ByteBuffer.allocate(4096);
            synchronized (channel) {
                channel.open();
                channel.readBuffer(header);
                long now = System.currentTimeMillis();
                // On a successful load the old current time becomes the previous one and the visit
                // count grows by one.
                if (session.load(header)) {
                    Logger2.info(TAG, "DB load success (in activeSession())");
                    Logger2.info(TAG, "sessionID=" + session.sessionId);
                    session.sessionPrevious = session.sessionCurrent;
                    session.sessionCurrent = now;
                    session.visits++;
                } else {
                    Logger2.info(TAG, "DB load false (in activeSession())");
                    // 读取失败时开始新的会话
                    session.sessionCurrent = now;
                    session.sessionFirst = now;
                    session.sessionPrevious = now;
                    // Masking with 0x7fffffff clears the sign bit, so the id is never negative.
                    session.sessionId = new SecureRandom().nextInt() & 0x7fffffff;
                    session.visits = 1;
                }
                writeHeader();
            }
        } catch (Exception e) {
            Logger2.error(TAG, "Error when addSessionVisits in file storage. " + e.getMessage(), e);
        }
    }

    /**
     * Drops up to count events from the front by moving start forward; once start equals end,
     * further steps do nothing, and the header is saved once after the loop.
     */
    public final void deleteEvents(int count) {
        try {
            synchronized (channel) {
                for (int i = 0; i < count; i++) {
                    // 队列非空时将读取位置后移一个
                    if (session.end != session.start) {
                        int start = session.start + 1;
                        // Slots run from 0 to capacity inclusive: with capacity 99, start 99
                        // becomes 100 and wraps to 0.
                        if (start > session.capacity) {
                            start = 0;
                        }
                        session.start = start;
                    }
                }
                writeHeader();
            }
        } catch (IOException e) {
            Log.e(TAG, "Error when delete events. " + e.getMessage());
        }
    }

    /**
     * Returns at most 300 events from start onward without moving start, or null on any failure.
     */
    public Event2[] fetchEvents() {
        try {
            synchronized (channel) {
                Logger2.debug(TAG, "size: " + session.size());

                int size;
                if (300 > session.size()) {
                    size = session.size();
                } else {
                    size = 300;
                }

                Event2[] events = new Event2[size];
                int index = session.start; // 指向从哪开始读
                for (int i = 0; i < size; i++) {
                    // 每个事件占 4K，文件头占第一个 4K
                    channel.fileChannel.position(index * 4096L + 4096L);
                    channel.readBuffer(buffer);

                    // timeStamp
                    long timestamp = buffer.getLong();

                    // Priority
                    int priority = buffer.getInt();

                    // channelID
                    readString(buffer);

                    // appID
                    int appID = buffer.getInt();

                    // sessionFirst
                    long sessionFirst = buffer.getLong();

                    // sessionPrevious
                    long sessionPrevious = buffer.getLong();

                    // sessionCurrent
                    long sessionCurrent = buffer.getLong();

                    // sequence
                    long sequence = buffer.getLong();

                    // sessionID
                    int sessionID = buffer.getInt();

                    String category = readString(buffer);
                    String action = readString(buffer);
                    String label = readString(buffer);
                    int value = buffer.getInt();
                    int visits = buffer.getInt();
                    String iip = readString(buffer);
                    String ua = readString(buffer);

                    ParamMap params = readProperties(buffer);

                    Event2 event;

                    // Fields are read in the order they are stored, and the channel id is read
                    // only to step past it; fields the record does not hold are filled with the
                    // fixed values -1, LV0 and null.
                    event = new Event2(timestamp, priority, appID, sessionFirst, sessionPrevious,
                            sessionCurrent, sequence, sessionID, category, action, label, value,
                            visits, -1, iip, ua, EventLevel.LV0, params, null, -1, null);

                    // 该事件移到下个开始位置
                    index = index + 1 > session.capacity ? 0 : index + 1;

                    events[i] = event;

                }

                if (Logger2.debugEnabled) {
                    for (Event2 event : events) {
                        event.logEvent();
                    }
                }

                return events;
            }
        } catch (Exception e) {
            Logger2.error(TAG, "Error when fetch Event object from storage. ", e);
            return null;
        }
    }

    /**
     * Rewrites the header at offset 0 in a fixed order: magic chars, format version 1, end, start,
     * capacity, creation time, then the session fields. force(true) flushes data and metadata to
     * the device; every caller here holds the channel lock.
     */
    public final void writeHeader() throws IOException {
        channel.fileChannel.position(0L);
        ByteBuffer sb = session.buffer;
        sb.clear();
        for (char c : EventBatch.magic) {
            sb.putChar(c);
        }
        sb.putInt(1);
        sb.putInt(session.end);
        sb.putInt(session.start);
        sb.putInt(session.capacity);
        sb.putLong(session.createdAt);

        sb.putInt(session.sessionId);
        sb.putLong(session.sessionFirst);
        sb.putLong(session.sessionPrevious);
        sb.putLong(session.sessionCurrent);
        sb.putInt(session.visits);

        sb.flip();
        channel.fileChannel.write(sb);

        channel.fileChannel.force(true);
    }

    /**
     * 取得字符串
     */
    public static String readString(ByteBuffer buffer) {
        // Length prefix in bytes: -1 encodes null, and a length above 4096 also returns null.
        int byteLen = buffer.getInt();
        if (byteLen != -1) {
            // validate
            if (byteLen > 4096) {
                return null;
            }
            byte[] bytes = new byte[byteLen];
            buffer.get(bytes);
            try {
                return new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger2.error(TAG, "getString error. ", e);
            }
        }
        return null;
    }

    public final int getSize() {
        synchronized (channel) {
            return session.size();
        }
    }


    /**
     * Reads a count, then that many entries of index, key, value and one ignored int; a count
     * outside 1..5 yields an empty map, and entries with a null key or value are dropped.
     */
    public final ParamMap readProperties(ByteBuffer buffer) {
        ParamMap params = new ParamMap();

        int paramLen = buffer.getInt();
        if (paramLen > 0 && paramLen <= 5) {
            for (int i = 0; i < paramLen; i++) {
                int index = buffer.getInt();
                String key = readString(this.buffer);
                String value = readString(this.buffer);
                buffer.getInt(); // 忽略的 int 字段
                if (key != null && value != null) params.put(index, key, value);
            }
        }
        return params;
    }

    /**
     * 同 {@link #fetchEvents()}
     */
    public Event2[] getEvents() {
        return fetchEvents();
    }
}

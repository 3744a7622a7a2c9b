package app.event.file;

import java.nio.ByteBuffer;

/**
 * The header of an event file (lenovo_reaper.db3 / db6): the ring of event slots 0..capacity
 * (start = first unsent, end = next free) and the visit session. FileEventDao.writeHeader writes
 * it in the order load reads it.
 */
public class EventBatch {
    public static final char[] magic = app.storage.FileHeader.MAGIC;
    public final ByteBuffer buffer = ByteBuffer.allocate(4096);
    public int start;
    public int end;
    public int capacity;
    public long createdAt;
    public int sessionId;
    public long sessionFirst;
    public long sessionPrevious;
    public long sessionCurrent;
    public int visits;

    /** False, leaving the fields alone, when the buffer holds no version 1 header. */
    public boolean load(ByteBuffer header) {
        if (header.remaining() < magic.length * 2 + 56) return false;
        for (char c : magic) {
            if (header.getChar() != c) return false;
        }
        if (header.getInt() != 1) return false;
        end = header.getInt();
        start = header.getInt();
        capacity = header.getInt();
        createdAt = header.getLong();
        sessionId = header.getInt();
        sessionFirst = header.getLong();
        sessionPrevious = header.getLong();
        sessionCurrent = header.getLong();
        visits = header.getInt();
        return true;
    }

    public int size() {
        return end >= start ? end - start : end + capacity + 1 - start;
    }
}

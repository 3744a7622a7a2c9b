package app.storage;

import com.lenovo.lps.reaper.sdk.common.EventLevel;

import java.io.IOException;

import app.analytics.Event2;
import app.event.file.EventBatch;
import app.event.file.FileEventDao;

/**
 * Reads an event file of the lenovo_reaper.db14 format: a FileHeader, then 4 KB event records
 * (the layout FileEventDao reads) by slot; the events of each level are the slots from its
 * blockOffsets entry (first unsent) up to its blockSizes entry (next free).
 */
public class UpgradeSession {
    public FileStorage storage;
    public FileHeader header;

    public void open() {
        storage.open();
        storage.readBuffer(header.buffer);
        header.parse(header.buffer);
    }

    /** Reads the records; FileEventDaoV3 for the 2 KB records of older files. */
    protected FileEventDao newReader() {
        return new FileEventDao();
    }

    /** Up to 300 unsent events of the level, or null when they can't be read. */
    public Event2[] getEntries(EventLevel level) {
        FileEventDao reader = newReader();
        reader.channel = storage;
        reader.session = new EventBatch();
        reader.session.start = header.blockOffsets[level.ordinal()];
        reader.session.end = header.blockSizes[level.ordinal()];
        reader.session.capacity = Integer.MAX_VALUE;
        return reader.fetchEvents();
    }

    /** Marks the first count unsent events of the level as sent and writes the header. */
    public void removeEntries(int count, EventLevel level) throws IOException {
        int i = level.ordinal();
        header.blockOffsets[i] += count;
        header.buffer.clear();
        for (char c : FileHeader.MAGIC) {
            header.buffer.putChar(c);
        }
        header.buffer.putInt(1);
        for (int slot = 0; slot < 2; slot++) {
            header.buffer.putInt(header.blockOffsets[slot]).putInt(header.blockSizes[slot]);
        }
        header.buffer.putLong(header.sequence).putInt(header.flags).putLong(header.indexOffset)
                .putLong(header.dataOffset).putLong(header.dataLength).putInt(header.count).flip();
        storage.fileChannel.position(0L);
        storage.fileChannel.write(header.buffer);
        storage.fileChannel.force(true);
    }

    public int getCount(EventLevel level) {
        return header.blockSizes[level.ordinal()] - header.blockOffsets[level.ordinal()];
    }
}

/*
 * Holds a storage file's header fields and parses them from a ByteBuffer. When the bytes are not a
 * valid header, it falls back to defaults through reset(), which builds the block layout from the
 * first dispatch limit of the shared config instance.
 */
package app.storage;

import com.lenovo.lps.reaper.sdk.config.ReaperConfig;

import java.nio.ByteBuffer;

public final class FileHeader {
    public static final char[] MAGIC = "ReaperSDK".toCharArray();
    public int count;
    public int flags;
    public long indexOffset;
    public long dataOffset;
    public long dataLength;
    public int[] blockStarts;
    public int[] blockSizes;
    public int[] blockOffsets;
    public long sequence = 0;
    public final ByteBuffer buffer = ByteBuffer.allocate(4096);
    public FileHeader() {
        reset();
    }

    public final boolean parse(ByteBuffer buffer) {
        char[] magic = FileHeader.MAGIC;
        char[] chars = new char[magic.length];

        for (int index = 0; index < magic.length; ++index) {
            if (buffer.hasRemaining()) {
                chars[index] = buffer.getChar();
            }
        }

        // Each magic char takes two bytes. If the buffer runs out early, the remaining chars stay
        // zero, so the comparison fails and reset() runs.
        if (!"ReaperSDK".equals(new String(chars))) {
            this.reset();
            return false;
        } else {
            // Only version 1 is accepted. A full header is 78 bytes: 18 for the magic, 4 for the
            // version, 16 for two offset/size pairs, then 8+4+8+8+8+4. A shorter buffer throws
            // BufferUnderflowException.
            if (buffer.getInt() == 1) {
                for (int slot = 0; ; slot++) {
                    ReaperConfig.instance.getDispatchLimits();
                    if (slot >= 2) {
                        break;
                    }
                    this.blockOffsets[slot] = buffer.getInt();
                    this.blockSizes[slot] = buffer.getInt();
                }

                this.sequence = buffer.getLong();
                this.flags = buffer.getInt();
                this.indexOffset = buffer.getLong();
                this.dataOffset = buffer.getLong();
                this.dataLength = buffer.getLong();
                this.count = buffer.getInt();
                return true;
            }

            this.reset();
            return false;
        }
    }

    /**
     * With L = dispatchLimits[0], say 1000, blockOffsets and blockSizes both become {0, 1000}.
     * blockStarts is built the same way only on the first call, and count, flags and the three
     * long offset fields keep their current values.
     */
    public final void reset() {
        sequence = 0;
        int[] dispatchLimits = ReaperConfig.instance.getDispatchLimits();
        blockOffsets = new int[2];
        blockSizes = new int[2];
        blockOffsets[0] = 0;
        blockSizes[0] = 0;
        int offset = blockOffsets[0] + dispatchLimits[0];
        blockSizes[1] = offset;
        blockOffsets[1] = offset;
        if (blockStarts == null) {
            blockStarts = new int[2];
            blockStarts[0] = 0;
            blockStarts[1] = blockStarts[0] + dispatchLimits[0];
        }
    }
}

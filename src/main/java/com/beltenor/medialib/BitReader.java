package com.beltenor.medialib;

public class BitReader {
    /**
     * Shared static cursor counted in bits. No method resets it, so callers set it to 0 before
     * parsing a new buffer, and threads must not share it.
     */
    public static int bitPosition = 0;

    // Helper to read bits from byte array at current bit position
    public static int readBits(int bits, byte[] data) {
        int result = 0;
        for (int i = 0; i < bits; i++) {
            result <<= 1;
            // Bits are read most significant first; stream bit 3 is data[0] & 0x10.
            if ((data[bitPosition / 8] & (0x80 >> (bitPosition % 8))) != 0) {
                result++;
            }
            bitPosition++;
        }
        return result;
    }

    // Exponential-Golomb decoding (for unsigned)
    public static int readUnsignedExpGolomb(int byteSize, byte[] data) {
        int leadingZeroes = 0;
        while (bitPosition < byteSize * 8 && (data[bitPosition / 8] & (0x80 >> (bitPosition % 8))) == 0) {
            leadingZeroes++;
            bitPosition++;
        }
        bitPosition++; // skip the '1' bit

        int value = 0;
        for (int i = 0; i < leadingZeroes; i++) {
            value <<= 1;
            if ((data[bitPosition / 8] & (0x80 >> (bitPosition % 8))) != 0) {
                value++;
            }
            bitPosition++;
        }
        // Example: bits 00111 give 2 leading zeros and suffix 11 = 3, so the result is (4 - 1) + 3
        // = 6.
        return ((1 << leadingZeroes) - 1) + value;
    }

    // Exponential-Golomb decoding (for signed)
    public static int readSignedExpGolomb(int byteSize, byte[] data) {
        int unsigned = readUnsignedExpGolomb(byteSize, data);
        int value = (int) Math.ceil(unsigned / 2.0);
        // Codes 0, 1, 2, 3, 4 map to 0, 1, -1, 2, -2.
        return (unsigned % 2 == 0) ? -value : value;
    }
}

package com.beltenor.medialib;

public class ByteUtils {

    /**
     * Most significant byte first: 0x0102 gives 00 00 00 00 00 00 01 02.
     */
    public static byte[] toBigEndianBytes(long value) 
    {
        byte[] result = new byte[8];
        for (int i = 0; i < 8; i++) {
            result[i] = (byte) ((value >> (8 * (8 - (i + 1)))) & 0xFF);
        }

        return result;
    }


    /**
     * Returns true for an IDR slice (type 5), a 0x40 header byte, or a start code followed by a
     * byte whose low nibble is 7 or 9.
     */
    public static boolean isKeyFrame(int offset, byte[] datas) {
        boolean isKey = false;
        if (datas != null && datas.length >= offset + 5) {
            // A leading 0x09 NAL at the buffer start is skipped by 6 bytes, whatever offset was
            // passed.
            if (datas[0] == 0x00 && datas[1] == 0x00 && datas[2] == 0x00 && datas[3] == 0x01 && datas[4] == 0x09) { // 有的以09开头
                offset += 6;
                if (datas.length < offset + 5) {
                    return isKey;
                }
            }
            if (datas[offset] == 0x00 && datas[offset + 1] == 0x00 && datas[offset + 2] == 0x00 && datas[offset + 3] == 0x01) {

                int t;
                t = datas[offset + 4] & 0x0f;
                if (t == 0x09 || t == 0x07) {
                    isKey = true;
                }
            }
            if (datas[offset + 4] == 0x40) { //0x40(0 100 0000)
                isKey = true;
                return isKey;
            }
            // Steps past the 4-byte start code to the NAL header, whose low 5 bits are the H.264
            // NAL unit type.
            offset += 4;
            int type = datas[offset] & 0x1F;
            if (type == 5) { // NAL type 5: IDR slice
                isKey = true;
            }

        }
        return isKey;
    }
}

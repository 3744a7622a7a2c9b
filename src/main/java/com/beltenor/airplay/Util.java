/*
 * Static helpers for media data: joining H.264 parameter sets, rotating NV21 frames, converting
 * PCM shorts to little-endian bytes, and writing bytes to files directly or on a background thread
 * into external storage. checkIsIFrame is the one instance method and inspects the NAL header of
 * an Annex B frame. The helpers share no state; writeFileToSDCard is synchronized only while
 * starting its thread, so writes from several calls can still run at once.
 */
package com.beltenor.airplay;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class Util {

    /**
     * Returns a new array with the SPS bytes followed by the PPS bytes, e.g. 10 and 4 bytes give
     * 14 with the PPS starting at index 10; neither argument may be null.
     */
    public static byte[] merge(byte[] pSPS, byte[] pPPS) {
        byte[] bt = Arrays.copyOf(pSPS, pSPS.length + pPPS.length);
        System.arraycopy(pPPS, 0, bt, pSPS.length, pPPS.length);
        return bt;
    }

    /**
     * Rotates an NV21 frame 90 degrees clockwise into a new buffer of width*height*3/2 bytes, so
     * the output width equals imageHeight; both dimensions are expected to be even.
     */
    public static byte[] rotateNV21Degree90(byte[] data, int imageWidth, int imageHeight) {
        byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];
        int i = 0;
        // Luma: each source column x, read bottom to top, becomes one output row, e.g. for a 4x2
        // frame the first output row is data[4], data[0].
        for (int x = 0; x < imageWidth; x++) {
            for (int y = imageHeight - 1; y >= 0; y--) {
                yuv[i] = data[y * imageWidth + x];

                i++;
            }
        }

        // Chroma is filled backwards from the last byte and each pair keeps its source order, byte
        // x-1 before byte x; for 4x2 the loop writes indices 11, 10 from x=3 and then 9, 8 from
        // x=1.
        i = imageWidth * imageHeight * 3 / 2 - 1;
        for (int x = imageWidth - 1; x > 0; x = x - 2) {
            for (int y = 0; y < imageHeight / 2; y++) {
                yuv[i] = data[(imageWidth * imageHeight) + (y * imageWidth) + x];

                i--;
                yuv[i] = data[(imageWidth * imageHeight) + (y * imageWidth)
                        + (x - 1)];
                i--;
            }
        }
        return yuv;
    }

    /**
     * Writes length bytes of content starting at pos; I/O errors are only printed, and the stream
     * is flushed and closed whenever it was opened.
     */
    public static void save(byte[] content, int pos, int length, String path, boolean append) {
        FileOutputStream fos = null;
        try {
            // 将指定byte数组写入文件，append为true时追加到文件末尾
            fos = new FileOutputStream(path, append);
            fos.write(content, pos, length);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * short[]转byte[]
     */
    public static byte[] shortToBytes(short[] s) {
        if (s == null) {
            return null;
        }
        // Each short becomes two bytes, low byte first, e.g. 0x0102 gives 0x02, 0x01; a null input
        // returns null.
        byte[] result = new byte[2 * s.length];
        ByteBuffer.wrap(result).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(s);
        return result;
    }

    /**
     * 将内容写入到SD卡文件中
     *
     * @param buffer   写入内容
     * @param folder   SD卡中的目录名
     * @param fileName 文件名称（为空默认app_log.txt）
     * @param append   是否加入
     * @param autoLine 是否换行
     */
    public synchronized static void writeFileToSDCard(final byte[] buffer, final String folder, final String fileName, final boolean append, final boolean autoLine) {
        // The write happens on a new thread, so the method returns before the file is written and
        // failures are only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // 创建指定路径的文件
                File file = null;
                RandomAccessFile raf = null;
                FileOutputStream fos = null;
                try {
                    // 判断sd卡是否存在
                    boolean sdCardExist = Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED);
                    // Nothing is written when external storage is not mounted.
                    if (sdCardExist) {
                        String directory = "";//SD卡中保存Log文件的目录名
                        if (TextUtils.isEmpty(folder)) {
                            directory = Environment.getExternalStorageDirectory() + File.separator;
                        } else {
                            directory = Environment.getExternalStorageDirectory() + File.separator + folder + File.separator;
                        }
                        File dir = new File(directory);
                        if (!dir.exists()) {
                            if (!dir.mkdirs()) {
                                return;
                            }
                        }
                        if (TextUtils.isEmpty(fileName)) {
                            file = new File(directory + "app_log.txt");
                        } else {
                            file = new File(new StringBuilder(directory).append(fileName).toString());
                        }
                        // Append mode seeks to the current length and optionally adds a newline;
                        // otherwise the file is truncated and rewritten.
                        if (append) {

                            raf = new RandomAccessFile(file, "rw");

                            raf.seek(file.length());

                            raf.write(buffer);

                            if (autoLine) {
                                // 写入换行符
                                raf.write("\n".getBytes());
                            }
                        } else {
                            fos = new FileOutputStream(file);
                            fos.write(buffer);
                            fos.flush();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (raf != null) {
                            raf.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    // 0,0,0,1,0x67
    public boolean checkIsIFrame(byte[] data) {
        boolean success = false;
        if (null != data && data.length >= 5) {
            // A 4-byte start code followed by 0x67, an SPS NAL header, counts as a key frame here.
            if (data[0] == 0 && data[1] == 0 && data[2] == 0 && data[3] == 1 && data[4] == 103) {
                success = true;
            } else {
                // Otherwise byte 4 is masked to its low 5 bits, the NAL unit type, e.g. 0x65 &
                // 0x1F = 5, an IDR slice; this branch does not check the start code itself.
                int flag = data[4] & 0x1F;
                if (flag == 5) {//IDR Frame
                    success = true;
                }
            }
        }
        return success;
    }
}

/*
 * Wraps one file path as a RandomAccessFile in read-write mode and reads from it through its
 * FileChannel. open() must run before readBuffer(); calling open() again first closes the current
 * channel and file, then reopens the path, creating the file if it is missing.
 */
package app.storage;

import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileStorage {
    public RandomAccessFile randomAccessFile;
    public final String path;
    public FileChannel fileChannel;

    public FileStorage(String path) {
        this.path = path;
    }

    /**
     * Clears the buffer, fills it from the channel's current position and flips it, so afterwards
     * its limit equals the bytes just read, which is 0 at end of file. Any failure, including a
     * null channel, is rethrown unchecked.
     */
    public final void readBuffer(ByteBuffer buffer) {
        try {
            ((Buffer) buffer).clear();
            this.fileChannel.read(buffer);
            ((Buffer) buffer).flip();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public final void open() {
        try {
            FileChannel fileChannel = this.fileChannel;
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                    // The 20 ms pause runs only after a successful close, before the next step.
                    SystemClock.sleep(20L);
                } catch (IOException ignored) {
                }
            }
            RandomAccessFile randomAccessFile = this.randomAccessFile;
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                    SystemClock.sleep(20L);
                } catch (IOException ignored) {
                }
            }
            // If this throws, the error is only logged, and both fields keep the objects that were
            // just closed.
            this.randomAccessFile = new RandomAccessFile(new File(this.path), "rw");
            fileChannel = this.randomAccessFile.getChannel();
            this.fileChannel = fileChannel;
        } catch (IOException e) {
            Log.e("FileStorage", "Error to Close or Create DataFile. " + e.getMessage());
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }
}

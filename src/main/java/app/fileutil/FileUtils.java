/*
 * Reads a whole file into a String, and closes streams without raising IOException. readFile
 * returns "" when the file cannot be opened or read, so a failure and an empty file look the same
 * to the caller.
 */
package app.fileutil;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Null is ignored and an IOException from close is dropped.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }
    }

    public static String readFile(String fileName) {
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        String output = "";

        try {
            baos = new ByteArrayOutputStream();

            try {
                fis = new FileInputStream(fileName);
                byte[] b = new byte[8192];

                while(true) {
                    // Reads up to 8192 bytes at a time; read returns -1 at end of file, and any
                    // count of zero or less ends the loop.
                    int count = fis.read(b, 0, 8192);
                    if (count <= 0) {
                        // Decodes with the platform default charset.
                        output = new String(baos.toByteArray());
                        Log.d(TAG, "MitvSystem readFile content " + output);
                        break;
                    }

                    Log.d(TAG, "MitvSystem fis.read count " + count);
                    baos.write(b, 0, count);
                }
            } catch (Exception e) {
                Log.i(TAG, "read file: " + fileName + ", exception: ", e);
            }
        } finally {
            closeQuietly(fis);
            // Closing a ByteArrayOutputStream has no effect; both closes run even after an
            // exception.
            closeQuietly(baos);
        }

        Log.d(TAG, "MitvSystem return content " + output);
        return output;
    }
}

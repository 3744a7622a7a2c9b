package util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.zip.Deflater;

/**
 * The SDK's value helpers: cleaning of device and app values for the payload, payload
 * compression (zlib), and the commands and probes of the network detect event.
 */
public final class ByteCompressor {
    public static final char[] hexDigits = "0123456789abcdef".toCharArray();

    /** Null becomes ""; anything but letters, digits, '.', '_' and '-' becomes '_'. */
    public static String normalize(String value) {
        return value == null ? "" : value.trim().replaceAll("[^0-9A-Za-z._-]", "_");
    }

    /** The same cleaning, for ids and version names. */
    public static String compress(String value) {
        return normalize(value);
    }

    public static byte[] compress(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 16);
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        return out.toByteArray();
    }

    /** Keeps a field on one payload line: null becomes "", and '\\', '\n', '\r' are escaped. */
    public static String escape(String value) {
        if (value == null) return "";
        return value.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
    }

    /** Runs cmd and returns its output lines that contain filter, joined by '\n'; "" on failure. */
    public static String runCommand(String cmd, String filter) {
        StringBuilder sb = new StringBuilder();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(cmd);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.contains(filter)) sb.append(sb.length() == 0 ? "" : "\n").append(line);
            }
            reader.close();
        } catch (IOException e) {
            Logger2.warn("ByteCompressor", cmd + ": " + e.getMessage());
        } finally {
            if (process != null) process.destroy();
        }
        return sb.toString();
    }

    /** The host's addresses, comma separated, or the lookup error's name. */
    public static String probeHost(String host) {
        try {
            StringBuilder sb = new StringBuilder();
            for (InetAddress address : InetAddress.getAllByName(host)) {
                sb.append(sb.length() == 0 ? "" : ",").append(address.getHostAddress());
            }
            return sb.toString();
        } catch (Exception e) {
            return e.getClass().getSimpleName();
        }
    }

    /** Milliseconds until the url (http:// added when it has no scheme) answers; -1 on failure. */
    public static long measureLatency(String url) {
        long start = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url.contains("://") ? url : "http://" + url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.getResponseCode();
            return System.currentTimeMillis() - start;
        } catch (Exception e) {
            return -1;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    public static byte[] readFile(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}

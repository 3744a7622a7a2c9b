/*
 * Process-wide handler for uncaught exceptions, installed by init, which also keeps the previous
 * default handler. On a crash, handleException shows a toast on a new looper thread, gathers app
 * version and Build fields into infos, and passes them to saveCrashInfoFile. That method builds a
 * report with a timestamp, the infos and the stack trace with each cause, and writeFile appends it
 * on a background thread. The crashing thread then sleeps three seconds before uncaughtException
 * kills the process, and autoClear deletes old files from the same Logs directory.
 */
package com.beltenor.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({"SimpleDateFormat"})
public class CrashHandler implements UncaughtExceptionHandler {

    // Captured by init; receives the exception only when handleException returns false.
    private UncaughtExceptionHandler mDefaultHandler;
    // Filled by collectDeviceInfo; entries persist between calls, reused keys are overwritten, and
    // HashMap iteration gives the report no fixed key order.
    private final Map<String, String> infos = new HashMap<>();
    private final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    public static class SingletonHolder {
        private static final CrashHandler INSTANCE = new CrashHandler();

        private SingletonHolder() {
        }
    }

    private CrashHandler() {
    }

    // The file name has month, day and hour only, and the stream opens in append mode, so crashes
    // within the same hour of the same day share one file. The name is returned before the write
    // thread finishes, and also when hasSdcard is false and nothing is written.
    private String writeFile(String sb) {
        String filename = new SimpleDateFormat("MMdd_HH").format(new Date()) + "-crash.txt";
        if (FileUtils.hasSdcard()) {
            final String finalSb = sb;
            final String filename111 = filename;
            new Thread() {
                @Override // java.lang.Thread, java.lang.Runnable
                public void run() {
                    super.run();
                    FileOutputStream fos = null;
                    try {
                        String printPath = getGlobalpath();
                        File dir = new File(printPath);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        File file = new File(printPath, filename111);
                        fos = new FileOutputStream(file, true);
                        fos.write(finalSb.getBytes());
                    } catch (Exception e) {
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
            }.start();
        }
        return filename;
    }

    public static String getGlobalpath() {
        String filepath = AppConfigure.getApplicationContext().getExternalFilesDir(null) + "/Logs";
        return filepath;
    }

    public static CrashHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private boolean handleException(Throwable ex) {
        // Returns false only for a null throwable; otherwise it returns true even when the steps
        // below throw, which makes uncaughtException kill the process.
        if (ex == null) {
            return false;
        }
        try {
            new Thread() {
                @Override // java.lang.Thread, java.lang.Runnable
                public void run() {
                    // The toast runs on a fresh thread that prepares its own Looper, since the
                    // crashing thread, possibly the main one, is about to block in the sleep
                    // below.
                    Looper.prepare();
                    Toast.makeText(AppConfigure.getApplicationContext(), "很抱歉,程序出现异常,即将重启.", 1).show();
                    Looper.loop();
                }
            }.start();
            collectDeviceInfo(AppConfigure.getApplicationContext());
            saveCrashInfoFile(ex);
            // Blocks the crashing thread for 3000 ms so the toast can show and the write thread
            // can finish before the process is killed.
            SystemClock.sleep(3000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    // Returns the file name on success, or null after writing the partial report with an error
    // line appended.
    private String saveCrashInfoFile(Throwable ex) throws IOException {
        StringBuffer sb = new StringBuffer();
        PrintWriter printWriter = null;
        Writer writer = null;
        try {
            try {
                sb.append("\r\n" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\n");
                for (Map.Entry<String, String> entry : this.infos.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    sb.append(key + "=" + value + "\n");
                }
                writer = new StringWriter();
                printWriter = new PrintWriter(writer);
                ex.printStackTrace(printWriter);
                // Walks getCause until it returns null, printing each cause's trace after the
                // top-level one.
                while (true) {
                    Throwable cause = ex.getCause();
                    ex = cause;
                    if (cause == null) {
                        break;
                    }
                    ex.printStackTrace(printWriter);
                }
                String result = writer.toString();
                sb.append(result);
                L.d("result：" + result);
                String filename = writeFile(sb.toString());
                if (printWriter != null) {
                    printWriter.flush();
                    printWriter.close();
                }
                if (writer != null) {
                    writer.close();
                }
                return filename;
            } catch (Exception e) {
                L.e("an error occured while writing file..." + e + "\n" + sb);
                writeFile(sb.append("an error occured while writing file...\r\n").toString());
                if (printWriter != null) {
                    printWriter.flush();
                    printWriter.close();
                }
                if (writer != null) {
                    writer.close();
                }
                return null;
            }
        } catch (Throwable th) {
            if (printWriter != null) {
                printWriter.flush();
                printWriter.close();
            }
            if (writer != null) {
                writer.close();
            }
            throw th;
        }
    }


    // A positive day count is negated, so 7 and -7 both mean seven days back. Files last
    // modified at or before that many days ago are deleted.
    public void autoClear(final int i) {
        FileUtils.delete(getGlobalpath(), new FilenameFilter() {
            @Override // java.io.FilenameFilter
            public boolean accept(File dir, String filename) {
                String filename2 = FileUtils.getFileNameWithoutExtension(filename);
                int day = i;
                // Widening to long before negating keeps the most negative int from overflowing.
                // For example, 7 gives 7 × 86,400,000 = 604,800,000 ms before now as the cutoff.
                long days = day >= 0 ? day : -(long) day;
                long cutoff = System.currentTimeMillis() - days * 24L * 60L * 60L * 1000L;
                return new File(dir, filename).lastModified() <= cutoff;
            }
        });
    }

    // Copies every declared field of Build by reflection. The first field whose read or toString
    // throws ends the loop, keeping the entries already put.
    public void collectDeviceInfo(Context ctx) {
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 1);
            if (pi != null) {
                String versionName = pi.versionName + "";
                String versionCode = pi.versionCode + "";
                this.infos.put("versionName", versionName);
                this.infos.put("versionCode", versionCode);
            }
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                this.infos.put(field.getName(), field.get(null).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e("an error occured when collect crash info e:" + e);
        }
    }

    // Call once at startup, before any crash.
    public void init() {
        this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public void uncaughtException(Thread thread, Throwable ex) {
        // The previous handler is used only for a null throwable. Every other case, and a null
        // throwable with no previous handler, ends in killProcess and System.exit(0).
        if (!handleException(ex) && this.mDefaultHandler != null) {
            this.mDefaultHandler.uncaughtException(thread, ex);
            L.e("uncaughtException", "" + ex);
            return;
        }
        L.e("uncaughtException", "" + ex);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}

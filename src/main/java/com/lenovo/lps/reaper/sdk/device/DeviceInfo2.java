/*
 * Takes a one-time snapshot of CPU, memory and storage figures in its constructor, read from /proc
 * and /sys files and StatFs queries. The results are exposed as public fields, with a toString for
 * logging. The constructor runs three guarded stages. An unchecked exception while reading the CPU
 * model abandons everything else, and a core-count failure is only logged. Any failure in the last
 * stage skips its remaining frequency, memory and storage reads, and unread fields keep null or
 * zero.
 */
package com.lenovo.lps.reaper.sdk.device;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import util.Logger2;

public class DeviceInfo2
{
    /**
     * Text after the colon on the first Hardware line of /proc/cpuinfo; null when no such line
     * exists.
     */
    public String cpuModel;

    /**
     * First line of the cpu0 sysfs file, kept as the raw string.
     */
    public String cpuMaxFrequency;

    public String cpuMinFrequency;

    public int cpuCores;

    /**
     * Value from the MemTotal line, unit suffix included.
     */
    public String totalMemory;

    /**
     * Total bytes of the data partition, not its free space.
     */
    public long romTotal;

    public long sdcardSize;

    /**
     * Total size of the first usable sibling of the primary external storage directory; 0 when
     * none qualifies.
     */
    public long secondSdcardSize;

    /**
     * batteryCapacity is always printed as 0; no field backs it.
     */
    @Override
    public final String toString()
    {
        StringBuilder sb = new StringBuilder("cpuModel: ");
        sb.append(cpuModel).append(", cpuMaxFrequency: ");
        sb.append(cpuMaxFrequency).append(", cpuMinFrequency: ");
        sb.append(cpuMinFrequency).append(", cpuCores: ").append(cpuCores);
        sb.append(", totalMemmory: ").append(totalMemory).append(", romTotal: ");
        sb.append(romTotal).append(", sdcardSize: ").append(sdcardSize);
        sb.append(", secondSdcardSize: ").append(secondSdcardSize);
        sb.append(", batteryCapacity: ").append(0);
        return sb.toString();
    }

    public static final String LOG_TAG = "com.lenovo.lps.reaper.sdk.o.e";

    public DeviceInfo2()
    {
        try
        {
            Logger2.info(LOG_TAG, "init");
            // 读取CPU类型
            readCpuModel();
        }
        catch (Exception e)
        {
            Logger2.error(LOG_TAG, "", e);
            return;
        }
        try
        {
            // 读取CPU核数
            File dir = new File("/sys/devices/system/cpu/");
            if (!dir.exists())
            {
                Logger2.warn(LOG_TAG, "cpu core num file path not exist.");
            }
            else
            {
                // The core count is the number of entries CpuCoreFilter accepts; a null listing
                // leaves it 0.
                File[] files = dir.listFiles(new CpuCoreFilter());
                if (files != null)
                {
                    cpuCores = files.length;
                }
            }
        }
        catch (Exception e)
        {
            Logger2.error(LOG_TAG, "read cpu core num fail.", e);
        }

        try
        {
            // 读取CPU频率
            cpuMaxFrequency = readSysFileLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            cpuMinFrequency = readSysFileLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");

            // 读取手机内存大小
            readMemTotal();

            // 读取手机Rom大小
            File path = Environment.getDataDirectory();
            // Multiplies in long after widening, using the total block count: 1,000,000 blocks of
            // 4096 bytes give 4,096,000,000 bytes however full the partition is.
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getBlockCount();
            romTotal = availableBlocks * blockSize;

            // 判断手机是否有SDCard作为一级存储空间
            String extstorage = Environment.getExternalStorageState();
            // sdcardSize stays 0 unless primary external storage is mounted.
            if (Environment.MEDIA_MOUNTED.equals(extstorage))
            {
                File sdcardDir = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(sdcardDir.getPath());
                long blockSize2 = sf.getBlockSize();
                long blockCount = sf.getBlockCount();
                sdcardSize = blockCount * blockSize2;
            }

            // 判断手机是否有多个SDCard
            readSecondSdcardSize();
        }
        catch (Exception e)
        {
            Logger2.error(LOG_TAG, "", e);
        }
    }

    /**
     * Scans /proc/cpuinfo line by line and stops at the first line whose trimmed text starts with
     * Hardware and contains a colon; "Hardware : ABC123" gives "ABC123". A read error is logged
     * and cpuModel stays null.
     */
    public final void readCpuModel()
    {
        BufferedReader reader = null;

        try
        {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File("/proc/cpuinfo")), "UTF-8"),
                    4096);

            String line = null;
            while ((line = reader.readLine()) != null)
            {
                // Read one line at a time until we locate a line that begins
                // with Hardware
                if (line.trim().startsWith("Hardware"))
                {
                    // The CPU model name comes after the ':'
                    int n = line.indexOf(':');
                    if (n != -1)
                    {
                        cpuModel = line.trim().substring(n + 1).trim();
                        return;
                    }
                }
            }
        }
        catch (IOException e)
        {
            Logger2.error(LOG_TAG, "read cpu model fail.", e);
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException ignore)
                {
                }
            }
        }
    }

    /**
     * Runs /system/bin/cat with the path as a separate argument, so the path needs no quoting.
     * Returns only the first line, or null on IOException or empty output.
     */
    public static String readSysFileLine(String filePath)
    {
        String result = null;
        Process process = null;
        BufferedReader reader = null;

        try
        {
            String[] command = { "/system/bin/cat", filePath };
            ProcessBuilder processBuilder = new ProcessBuilder(command);
            process = processBuilder.start();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            result = reader.readLine();
        }
        catch (IOException e)
        {
            Logger2.error(LOG_TAG, "execute command fail.", e);
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException ignore)
                {
                }
            }
            if (process != null)
            {
                process.destroy();
            }
        }

        return result;
    }

    /**
     * Same scan as readCpuModel, on the MemTotal line of /proc/meminfo; "MemTotal:  3891236 kB"
     * stores "3891236 kB".
     */
    public final void readMemTotal()
    {
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File("/proc/meminfo")), "UTF-8"),
                    4096);
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                if (line.trim().startsWith("MemTotal"))
                {
                    int n = line.indexOf(':');
                    if (n != -1)
                    {
                        totalMemory = line.trim().substring(n + 1).trim();
                        return;
                    }
                }
            }
        }
        catch (IOException e)
        {
            Logger2.error(LOG_TAG, "read memory fail.", e);
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException ignore)
                {
                }
            }
        }
    }

    /**
     * Lists the parent of the primary external storage directory and takes the first other entry
     * that exists, is a readable and writable directory, and is non-empty. Its total size is
     * stored and the search stops. A null parent throws, and the constructor's catch absorbs it.
     */
    public final void readSecondSdcardSize()
    {
        // 获取外部sdcard
        File sdcardPath = Environment.getExternalStorageDirectory();

        // 获得第一层目录，遍历所有目录结构
        File rootFile = sdcardPath.getParentFile();
        File[] files = rootFile.listFiles();
        if (files == null || files.length == 0)
        {
            return;
        }

        for (int i = 0; i < files.length; i++)
        {
            String path = files[i].getAbsolutePath();
            // 将外部sdcard排除，只查看其他的sdcard
            if (path.equals(sdcardPath.getAbsolutePath()))
            {
                continue;
            }

            Logger2.info(LOG_TAG, "other sdcard path: " + files[i].getAbsolutePath());
            // 判断是否是可以挂载的sdcard
            boolean canUse = files[i].exists() && files[i].canRead() && files[i].canWrite() && files[i].isDirectory();
            if (canUse)
            {
                File[] element = files[i].listFiles();
                if (element != null && element.length > 0)
                {
                    // 是有效的外部设备
                    StatFs sf = new StatFs(files[i].getAbsolutePath());
                    long blockSize = sf.getBlockSize();
                    long blockCount = sf.getBlockCount();
                    secondSdcardSize = blockCount * blockSize;
                    break;
                }
            }
        }
    }
}

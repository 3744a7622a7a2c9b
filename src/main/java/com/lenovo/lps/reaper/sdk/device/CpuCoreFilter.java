package com.lenovo.lps.reaper.sdk.device;

import java.io.File;
import java.io.FileFilter;

/** Accepts the per-core folders cpu0, cpu1, ... under /sys/devices/system/cpu. */
class CpuCoreFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.getName().matches("cpu[0-9]+");
    }
}

package com.lenovo.lps.reaper.sdk.task;

import android.os.Environment;
import android.provider.Settings;

import util.ByteCompressor;
import util.Logger2;
import com.lenovo.lps.reaper.sdk.config.DeviceConfig;
import com.lenovo.lps.reaper.sdk.config.ReaperConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;

public final class ReadAssignedDeviceIdTask implements Runnable {

    @Override
    public final void run() {
        ReaperConfig config = ReaperConfig.instance;
        DeviceConfig deviceConfig = config.deviceConfig;

        boolean checkPermission;
        if (!deviceConfig.canWriteExternalStorage || !deviceConfig.canWriteSettings) {
            checkPermission = false;
        } else {
            checkPermission = true;
        }

        String idFromSettings = null;
        String idFromSdCard = null;

        if (checkPermission) {
            final String deviceIdKey = "ReaperAssignedDeviceId";

            idFromSettings = Settings.System.getString(config.context.getContentResolver(), deviceIdKey);
            Logger2.debug("ReadAssignedDeviceIdTask", "read device id from system settings: " + idFromSettings);

            if (!config.deviceConfig.canWriteExternalStorage) {
                Logger2.debug("ReadAssignedDeviceIdTask", "have no external storage permission.");
            } else {
                final String home = config.appConfig.isZukDevice ? "/.ZUKReaper"
                        : "/.LenovoReaper";
                final String path_spe = home + "/did";

                boolean bIsSdCardExist = false;
                String sDStateString = Environment.getExternalStorageState();
                Logger2.debug("com.lenovo.lps.reaper.sdk.r.a", "sDStateString: " + sDStateString);
                if (sDStateString.equals("mounted")) {
                    bIsSdCardExist = true;
                }

                byte[] idBts = null;

                try {
                    if (bIsSdCardExist) {
                        final File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path_spe);
                        if (f.exists()) {
                            idBts = ByteCompressor.readFile(f);
                        }
                    }
                } catch (Exception e) {
                    Logger2.error("com.lenovo.lps.reaper.sdk.r.a", "", e);
                }

                if (idBts != null) {
                    try {
                        idFromSdCard = new String(idBts, "UTF-8");
                        Logger2.debug("ReadAssignedDeviceIdTask", "read device id from sd card: " + idFromSdCard);
                    } catch (UnsupportedEncodingException e) {
                        // treated as no id on the sd card
                    }
                }
            }

            if (idFromSettings != null || idFromSdCard != null) {
                DeviceConfig dc = config.deviceConfig;
                String did = null;
                if (idFromSettings == null) {
                    // 只有SD卡中有ID时，后缀匹配才恢复
                    if (idFromSdCard != null && idFromSdCard.endsWith("\u0001" + dc.getOrCreateDeviceId())) {
                        did = dc.saveDeviceIdToSettings(idFromSdCard);
                    }
                } else if (idFromSdCard == null || !idFromSettings.equals(idFromSdCard)) {
                    dc.saveDeviceIdToStorage(idFromSettings);
                }
                if (did == null) {
                    did = idFromSettings;
                }
                if (did != null) {
                    int ui = did.indexOf("\u0001");
                    if (ui != -1) {
                        dc.serverDeviceId = did.substring(0, ui);
                    }
                }
            }
            config.enableForcedSend();
        }
    }
}

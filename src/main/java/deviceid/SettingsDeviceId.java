/*
 * Variant of DefaultDeviceId that takes its MAC and fallback platform id from DeviceInfo and reads
 * the platform id from global settings first. The hashed id is memoised in the static
 * DeviceInfo.cachedHashedId, so once a non-empty hash is stored, every instance returns it without
 * hashing again.
 */
package deviceid;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

import platform.DeviceInfo;

public class SettingsDeviceId extends DefaultDeviceId {

    public SettingsDeviceId(Context context) {
        super(context);
    }

    @Override
    public final String getHashedId() {
        String result = DeviceInfo.cachedHashedId;
        if (result == null || result.length() == 0) {
            String tmpmacid = getMacAddress2();
            if (tmpmacid != null && tmpmacid.length() != 0) {
                byte[] macid = tmpmacid.getBytes();
                if (macid == null) {
                    result = "";
                } else
                    try {
                        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                        messageDigest.reset();
                        messageDigest.update(macid);
                        byte[] resultByte = messageDigest.digest();
                        StringBuffer sb = new StringBuffer();

                        for(int i = 0; i < resultByte.length; i++) {
                            String hex = Integer.toHexString(resultByte[i] & 255);

                            String padded;
                            // Left-pads to two digits: toHexString(5) is 5 and becomes 05, while
                            // ab is left unchanged.
                            for(padded = hex; padded.length() < 2; padded = "0" + padded) {
                            }

                            sb.append(padded);
                        }

                        result = sb.toString();
                    } catch (Exception e) {
                        result = "";
                    }
            } else {
                result = "";
            }

            // Only non-empty hashes are cached, so a missing MAC is retried on the next call and
            // never stored as empty.
            if (result != null && result.length() > 0) {
                DeviceInfo.cachedHashedId = result;
            }
        }
        return result;
    }

    @Override
    public final String getPlatformId() {
        Context context = this.context;
        int platformid = -1;
        try {
            // A missing key yields the default -1, the same value used when the read throws.
            platformid = Settings.Global.getInt(context.getContentResolver(), "mi_platform_id", -1);
        } catch (Exception e) {
            e.printStackTrace();
            platformid = -1;
        }

        // A -1 from either cause hands over to DeviceInfo, and the int is then returned as decimal
        // text, for example 7 becomes the string 7.
        if (platformid == -1) {
            platformid = DeviceInfo.getPlatformId();
        }
        return "" + platformid;
    }

    @Override
    public final String getMacAddress2() {
        return DeviceInfo.getMacAddress();
    }
}

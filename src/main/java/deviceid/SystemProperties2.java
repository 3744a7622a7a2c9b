package deviceid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import util.SystemPropertyUtil;

/**
 * System properties for the device ids, and the app's distribution channel (the manifest's
 * meta-data "channel"). Missing values are "".
 */
public class SystemProperties2 {

    public static String get(String key) {
        return SystemPropertyUtil.get(key, "");
    }

    public static String getProperty(String key) {
        return get(key);
    }

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("channel");
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

package app.analytics;

import android.os.Build;

import app.util.TextUtil;

import com.lenovo.lps.reaper.sdk.config.c_2;

public class DeviceAndAppInfo {

    public String deviceId;
    public String deviceIdType;
    public String osVersion;
    public String deviceModel;
    public String resolution;
    public String manufacture;
    public String imsi;
    public String applicationToken;
    /**
     * fillFrom sets neither channel nor applicationToken; channel stays "All" until assigned
     * directly.
     */
    public String channel = "All";

    public String deviceIdAssignedByServer;

    /**
     * Fills the device fields from the given configuration; the OS version, model and
     * manufacturer are read from {@link Build} once and cached in the configuration.
     *
     * @param config
     */
    public final void fillFrom(c_2 config) {
        deviceId = config.c();
        // Uses element 1 of the returned array, which must have at least two entries.
        deviceIdType = com.lenovo.lps.reaper.sdk.o.c_2.a(config.l).e()[1];
        if (config.b_3 == null) {
            config.b_3 = TextUtil.sanitize(Build.VERSION.RELEASE);
        }
        osVersion = config.b_3;
        if (config.e == null) {
            config.e = TextUtil.sanitize(Build.MODEL);
        }
        deviceModel = config.e;
        // Read through a method each time rather than cached like the three Build values.
        resolution = config.f();
        if (config.f == null) {
            config.f = TextUtil.sanitize(Build.MANUFACTURER);
        }
        manufacture = config.f;
        imsi = config.e();
        deviceIdAssignedByServer = config.g;
    }

    @Override
    public final String toString() {
        // The final field and the closing bracket go to the helper as separate arguments.
        return android.support.v4.media.a_2.q(new StringBuilder("DeviceAndAppInfo [deviceId=").append(deviceId)
                .append(", deviceIdType=").append(deviceIdType)
                .append(", osVersion=").append(osVersion)
                .append(", deviceModel=").append(deviceModel)
                .append(", resolution=").append(resolution)
                .append(", manufacture=").append(manufacture)
                .append(", imsi=").append(imsi)
                .append(", applicationToken=").append(applicationToken)
                .append(", channel=").append(channel)
                .append(", deviceIdAssignedByServer="), deviceIdAssignedByServer, "]");
    }
}

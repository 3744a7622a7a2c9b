/*
 * Collects one device's identity and hardware details for analytics. fillFrom copies the device
 * id, id type, screen resolution, subscriber id and server-assigned id out of a DeviceConfig. It
 * takes OS version, model and manufacturer from Build only when the config holds none yet, and
 * writes them back so later calls reuse the same values. applicationToken and channel are left to
 * the caller, and channel starts as "All". toString prints every field on one line for logs.
 */
package app.analytics;

import android.os.Build;

import com.lenovo.lps.reaper.sdk.config.DeviceConfig;
import com.lenovo.lps.reaper.sdk.device.DeviceIdentify;

import util.ByteCompressor;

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
     * Keeps "All" unless a caller assigns another channel; fillFrom never changes it.
     */
    public String channel = "All";

    public String deviceIdAssignedByServer;

    /**
     * Fills the device fields from the given configuration; the OS version, model and
     * manufacturer are read from {@link Build} once and cached in the configuration.
     *
     * @param config
     */
    public final void fillFrom(DeviceConfig config) {
        deviceId = config.getOrCreateDeviceId();
        // Uses only element [1] of the id-and-type pair; the id itself comes from
        // getOrCreateDeviceId above.
        deviceIdType = DeviceIdentify.getInstance(config.context).getDeviceIdAndType()[1];
        // Tests for null only, so a value already stored in the config, even an empty one, is kept
        // and Build is not read again.
        if (config.osVersion == null) {
            config.osVersion = ByteCompressor.normalize(Build.VERSION.RELEASE);
        }
        osVersion = config.osVersion;
        if (config.deviceModel == null) {
            config.deviceModel = ByteCompressor.normalize(Build.MODEL);
        }
        deviceModel = config.deviceModel;
        resolution = config.getScreenResolution();
        if (config.manufacturer == null) {
            config.manufacturer = ByteCompressor.normalize(Build.MANUFACTURER);
        }
        manufacture = config.manufacturer;
        imsi = config.getSubscriberId2();
        deviceIdAssignedByServer = config.serverDeviceId;
    }

    @Override
    public final String toString() {
        return new StringBuilder("DeviceAndAppInfo [deviceId=").append(deviceId)
                .append(", deviceIdType=").append(deviceIdType)
                .append(", osVersion=").append(osVersion)
                .append(", deviceModel=").append(deviceModel)
                .append(", resolution=").append(resolution)
                .append(", manufacture=").append(manufacture)
                .append(", imsi=").append(imsi)
                .append(", applicationToken=").append(applicationToken)
                .append(", channel=").append(channel)
                .append(", deviceIdAssignedByServer=").append(deviceIdAssignedByServer).append("]").toString();
    }
}

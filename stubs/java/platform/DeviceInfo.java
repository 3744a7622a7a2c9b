package platform;

/**
 * Stand-in for the Xiaomi TV platform's device information (a system library of those TVs, used by
 * deviceid.SettingsDeviceId): this machine is no such TV, so it knows no platform id (-1) and no
 * MAC address.
 */
public class DeviceInfo {
    public static String cachedHashedId;

    public static int getPlatformId() {
        return -1;
    }

    public static String getMacAddress() {
        return null;
    }
}

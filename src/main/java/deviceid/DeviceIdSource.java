/*
 * Contract for the three string identifiers that DefaultDeviceId and its SettingsDeviceId subclass
 * supply.
 */
package deviceid;

public interface DeviceIdSource {

    public String getMacAddress2();
    public String getHashedId();
    public String getPlatformId();

}

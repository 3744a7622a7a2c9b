/*
 * Static, non-final slot for one DefaultDeviceId shared across the process; it is null until
 * assigned.
 */
package deviceid;

public class DeviceIdHolder {

    public static DefaultDeviceId device;

}

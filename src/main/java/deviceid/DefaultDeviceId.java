/*
 * Supplies three device identifiers from Android sources, each with fallbacks so a value comes
 * back even when lookups fail. The platform id tries a system property, then the app's manifest
 * metadata, then a channel-to-code table. The MAC address is read in a different way per API level
 * and falls back to a fixed string, so it is never empty, and the hashed id is the lowercase MD5
 * hex of that MAC. Only the Context given at construction is kept.
 */
package deviceid;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.FileReader;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

public class DefaultDeviceId implements DeviceIdSource {

    public final Context context;

    public DefaultDeviceId(Context context) {
        this.context = context;
    }

    @Override
    public String getPlatformId() {
        Context context = this.context;
        String result = null;
        String platformid = "ro.platform.mitv.platformid";
        result = SystemProperties2.getProperty(platformid);
        // The fallbacks below run only when the property is null or empty; a non-empty property is
        // returned as it is.
        if (TextUtils.isEmpty(result)) {
                    try {
                        // Reads metadata of this app's own package; a NameNotFoundException is
                        // printed, and the channel table then decides.
                        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                                context.getPackageName(), PackageManager.GET_META_DATA);
                        if (appInfo != null && appInfo.metaData != null) {
                            // A missing key leaves the result empty, so the channel-based code
                            // below is used instead.
                            Object ptf = appInfo.metaData.get("device_ptf");
                            // Concatenation turns any metadata type into text, for example an
                            // Integer 7 becomes the string 7.
                            result = ptf == null ? null : "" + ptf;
                        }

                        if (!TextUtils.isEmpty(result)) {
                            return result;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // Channel names compare case-insensitively, so TCL and tcl both give 11001;
                    // getChannel is called again for each test, and an unknown or null channel
                    // takes the final branch.
                    if (("tcl".equalsIgnoreCase(SystemProperties2.getChannel(context)))) {
                        result = "11001";
                    } else if ("dangbei".equalsIgnoreCase(SystemProperties2.getChannel(context))) {
                        result = "11003";
                    } else if ("cibn".equalsIgnoreCase(SystemProperties2.getChannel(context))) {
                        result = "11004";
                    } else {
                        result = "11002";
                    }
        }

        return result;
    }

    @Override
    public String getHashedId() {
        String result = null;
        // Calls the overridable getMacAddress2, so a subclass that changes the MAC source changes
        // this hash as well.
        String tmpmacid = getMacAddress2();
        byte[] macid = tmpmacid.getBytes();
        if (macid == null) {
            return "";
        } else
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(macid);
            byte[] resultByte = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte aResultByte : resultByte) {
                // Masking stops sign extension: byte -1 becomes 255 and prints as ff, and byte 10
                // prints as 0a, giving 32 hex characters for the 16 MD5 bytes.
                final int i = aResultByte & 0xff;
                sb.append(String.format("%02x", i));
            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    @Override
    public String getMacAddress2() {
        String result = "";
        String mac = "";

        // Picks one source by API level: the Wi-Fi manager below M, the eth0 sysfs file on M, and
        // network interfaces from N on; only one branch runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) ==
                    PackageManager.PERMISSION_GRANTED) {
                try {
                    WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                    result = wifiInfo.getMacAddress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (TextUtils.isEmpty(result)) {
                FileReader fileReader = null;
                try {
                    fileReader = new FileReader("/sys/class/net/eth0/address");
                    StringBuilder buf = new StringBuilder();
                    char[] cbuff = new char[1024 * 4];
                    int len;
                    while ((len = fileReader.read(cbuff)) >= 0) {
                        buf.append(cbuff, 0, len);
                    }
                    fileReader.close();
                    mac = buf.toString().toUpperCase();
                    // Keeps the first 17 characters, six hex pairs with five colons, which drops a
                    // trailing newline; a shorter file throws here, is caught, and leaves the
                    // result empty.
                    result = mac.substring(0, 17);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    if (!nif.getName().equalsIgnoreCase("wlan0")) {
                        continue;
                    }

                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        // A wlan0 with no hardware address ends the search with an empty result.
                        break;
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // For a byte argument %02X prints negatives as unsigned, so -1 gives FF;
                        // bytes 0x0A and 0xFF build 0A:FF:, and the trailing colon is removed
                        // next.
                        res1.append(String.format("%02X:", b));
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    result = res1.toString();
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Guarantees a non-empty return: a null, empty or failed lookup in any branch ends with
        // this fixed address.
        if (TextUtils.isEmpty(result)) {
            result = "02:00:00:00:00:00";
        }
        return result;
    }

}

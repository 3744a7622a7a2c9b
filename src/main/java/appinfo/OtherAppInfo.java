package appinfo;

/**
 * Another app whose analytics data this SDK uploads: which app and version it is, where its data
 * lies, and how its events are reported (as a game, with an event filter: 0 leaves out page views,
 * 1 keeps only them).
 */
public class OtherAppInfo {
    public String appKey;
    public String appId;
    public String packageName;
    public String appName;
    public String versionName = "";
    public int versionCode = -1;
    public int newVersionCode;
    public String channel;
    public String uploadTime;
    public Boolean isFinal;
    public int eventCount;
    public int dataCount;
    public String dataDirPath;
    public int type;
    public Boolean standalone;
    public boolean game;
    public String versionSuffix;
    public int eventFilter;

    @Override
    public String toString() {
        return "OtherAppInfo [appKey=" + appKey + ", packageName=" + packageName + ", appName=" + appName
                + ", versionName=" + versionName + ", versionCode=" + versionCode + ", channel=" + channel
                + ", dataDirPath=" + dataDirPath + ", type=" + type + ", standalone=" + standalone + "]";
    }
}

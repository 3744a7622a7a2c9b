package com.lenovo.lps.reaper.sdk.db;

/**
 * One report attempt, for the send statistics: when it ran, how many events it carried, its HTTP
 * status (600-605 for local errors) and the network type it went over.
 */
public class Analysis {
    Long id;
    long startTime;
    long endTime;
    int count;
    int status;
    int networkType;
    long bytes;
    int rssi;

    public Analysis() {
    }

    public Analysis(long startTime, long endTime, int count, int status, int networkType) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.count = count;
        this.status = status;
        this.networkType = networkType;
    }

    public long getStartTime() { return startTime; }
    public long getEndTime() { return endTime; }
    public int getCount() { return count; }
    public int getStatus() { return status; }
    public int getNetworkType() { return networkType; }
    public long getBytes() { return bytes; }
    public int getRssi() { return rssi; }
}

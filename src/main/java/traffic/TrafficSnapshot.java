package traffic;

/** Bytes received and sent by the app. */
public final class TrafficSnapshot {
    public long rx;
    public long tx;

    public TrafficSnapshot(long rx, long tx) {
        this.rx = rx;
        this.tx = tx;
    }
}

package statistics;

/** Failed event posts in a row (0 after a success), and the pause that follows a post for each. */
public final class ReportCounter {
    public static final ReportCounter instance = new ReportCounter();
    public static final int[] delaySeconds = {0, 1, 2, 4, 8, 16, 32};
    public int failCount;
}

package util;

/**
 * Caps on the send tasks one interval send queues for LV0 and LV1, by task interval band:
 * 1-30 min, 31-240 min, 241-960 min, and any other interval.
 */
public final class SendThresholds {
    public static final int[] levelZeroLimits = {2, 3, 4, 2};
    public static final int[] levelOneLimits = {6, 9, 12, 6};
}

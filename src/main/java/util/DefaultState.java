package util;

/** The priority of an event that the server config names no priority for (1 = LV1). */
public final class DefaultState {
    public static int defaultLevel = 1;
}

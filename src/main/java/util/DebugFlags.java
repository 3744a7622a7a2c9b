package util;

/** Whether the dual-SIM extras (second IMSI, first IMEI) join every event; a TV has no SIM. */
public final class DebugFlags {
    public static boolean dualSim = false;
}

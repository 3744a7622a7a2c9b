package com.beltenor.common;

import java.security.SecureRandom;
import java.util.Random;

public final class RandomIds {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random RANDOM = new SecureRandom();

    private RandomIds() {
    }

    /** length random lower-case letters and digits. */
    public static String randomStr(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /** A random unicast, locally administered MAC as 12 hex digits without separators. */
    public static String randomMac() {
        byte[] mac = new byte[6];
        RANDOM.nextBytes(mac);
        mac[0] = (byte) ((mac[0] & 0xfc) | 0x02);
        return HexUtil.formatHexString(mac);
    }

    /** A random MAC as "XX:XX:XX:XX:XX:XX". */
    public static String randomMacAddress() {
        return randomMac().replaceAll("(..)(?!$)", "$1:");
    }
}

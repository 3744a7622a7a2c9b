/*
 * Maps seven device kinds to integer types 1 through 7 in declaration order, so a received number
 * can be compared against getType. getEntries returns every constant as a Kotlin list.
 */
package com.beltenor.engine.entity;

import kotlin.Metadata;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

@Metadata
public enum DeviceType {
    DEV_PC(1),
    DEV_TV(2),
    DEV_IPHONE(3),
    DEV_ANDROID_PHONE(4),
    DEV_MAC(5),
    DEV_ANDROID_PAD(6),
    DEV_IPAD(7);

    private static final EnumEntries<DeviceType> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int type;

    DeviceType(int type) {
        this.type = type;
    }

    @NotNull
    public static EnumEntries<DeviceType> getEntries() {
        return $ENTRIES;
    }

    public final int getType() {
        return this.type;
    }
}

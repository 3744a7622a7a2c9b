/*
 * Lists three control modes, each carrying an integer type from 1 to 3 in declaration order.
 * getType returns that number, and getEntries returns all three constants as a Kotlin list.
 */
package com.beltenor.engine.entity;

import kotlin.Metadata;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

@Metadata
public enum ControlMode {
    SYS_CONTROL(1),
    BT_TOUCH_CONTROL(2),
    BT_MOUSE_CONTROL(3);

    private static final EnumEntries<ControlMode> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int type;

    ControlMode(int type) {
        this.type = type;
    }

    @NotNull
    public static EnumEntries<ControlMode> getEntries() {
        return $ENTRIES;
    }

    public final int getType() {
        return this.type;
    }
}

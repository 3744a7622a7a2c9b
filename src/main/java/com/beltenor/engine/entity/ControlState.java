/*
 * Names two outcomes of starting control: success with code 1 and failure with code 2. getCode
 * returns the number, and getEntries returns both constants as a Kotlin list.
 */
package com.beltenor.engine.entity;

import kotlin.Metadata;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

@Metadata
public enum ControlState {
    CONTROL_START_SUCCESS(1),
    CONTROL_START_FAIL(2);

    private static final EnumEntries<ControlState> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int code;

    ControlState(int code) {
        this.code = code;
    }

    @NotNull
    public static EnumEntries<ControlState> getEntries() {
        return $ENTRIES;
    }

    public final int getCode() {
        return this.code;
    }
}

/*
 * Names eight ways a session can end and carries no code field. The only number tied to each state
 * is its ordinal, from 0 for STATE_MY_ACCORD to 7 for STATE_NO_DEVICE, so reordering the constants
 * changes those numbers.
 */
package com.beltenor.engine.entity;

import kotlin.Metadata;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

@Metadata
public enum ExitState {
    STATE_MY_ACCORD,
    STATE_REJECT,
    STATE_BT_FAIL,
    STATE_HID_FAIL,
    STATE4_A2P_FAIL,
    STATE_BUSY,
    STATE_SCREEN_FAIL,
    STATE_NO_DEVICE;

    private static final EnumEntries<ExitState> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ExitState> getEntries() {
        return $ENTRIES;
    }
}

/*
 * Names twenty-three parameter kinds that carry no extra data, so each one is identified only by
 * its name and its ordinal. name() and valueOf() use the lowercase text exactly as declared.
 * Renaming a constant therefore changes its string form, and reordering the constants changes
 * their ordinals.
 */
package com.beltenor.engine.entity;

import kotlin.Metadata;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

@Metadata
public enum ParameterType {
    oecast_idr_request,
    oecast_video_codecs,
    oecast_audio_codecs,
    oecast_video_play_status,
    oecast_audio_play_status,
    oecast_control_status,
    oecast_control_mode,
    oecast_cast_data_received,
    oecast_cast_data_unreceived,
    oecast_cast_data_state_query,
    oecast_screen_calibration_request,
    oecast_screen_calibration_data,
    oecast_screen_calibration_step,
    oecast_enable_control,
    oecast_disable_control,
    oecast_request_enable_control,
    oecast_request_disable_control,
    oecast_allow_control_result,
    oecast_check_bt_pair_state,
    oecast_bt_paired_devices,
    oecast_brightness,
    oecast_rotation,
    oecast_screen_state;

    private static final EnumEntries<ParameterType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ParameterType> getEntries() {
        return $ENTRIES;
    }
}

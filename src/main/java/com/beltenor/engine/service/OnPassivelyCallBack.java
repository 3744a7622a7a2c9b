/*
 * Single-method callback that hands one non-null Device to onPassively.
 */
package com.beltenor.engine.service;

import com.beltenor.engine.entity.Device;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata
public interface OnPassivelyCallBack {
    void onPassively(@NotNull Device device);
}

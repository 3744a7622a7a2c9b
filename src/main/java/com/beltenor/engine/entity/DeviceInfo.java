/*
 * Describes the local device for a connection. The caller supplies ip and port, while the name and
 * MAC are read from AppConfigure when the object is built.
 */
package com.beltenor.engine.entity;

import android.annotation.SuppressLint;

import com.beltenor.common.AppConfigure;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    public String deviceName;
    public final int deviceType;
    public String deviceMac;
    public String ip;
    public int port;

    @SuppressLint("MissingPermission")
    public DeviceInfo(String ip, int port) {
        this.deviceMac = "";
        this.deviceName = "";
        // Final and set to 2 for every instance, so no caller can change it later.
        this.deviceType = 2;
        this.ip = ip;
        this.port = port;
        this.deviceName = AppConfigure.getBtName();
        this.deviceMac = AppConfigure.getFakeBtMac();
    }
}

/*
 * Serializable model of a nearby or connected device, combining Bluetooth, Wi-Fi Direct and socket
 * settings with pairing, transfer and display state. Instances sort by state, highest first.
 * isPair and isTrustable query the system Bluetooth adapter using btMac. isTrustable also clears
 * key when the device is no longer bonded, so it changes the object it inspects.
 */
package com.beltenor.engine.entity

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import app.markers.ClassFieldAnnotation

public class Device : java.io.Serializable , Comparable<Device> {
    public var id: Long = 0
    public var deviceId: String = "" // 设备标识
    public var controlMode: Int = 0
    public var distanceX: Int = 0
    public var distanceY: Int = 0


    @JvmField
    @ClassFieldAnnotation
    public var btName = "" // 蓝牙名称
    /**
     * btMac feeds getRemoteDevice and getSsid, so it must keep the colon-separated MAC format.
     */
    @JvmField
    @ClassFieldAnnotation
    public var btMac = "00:00:00:00:00:00" // 蓝牙MAC地址
    @JvmField
    @ClassFieldAnnotation
    public var p2pMac = "" // DIRECT_MAC地址
    @JvmField
    @ClassFieldAnnotation
    public var bleMac = ""


    public var key = "" // 配对密钥
    public var transferProgress = 0
    public var taskId = "" // 互传taskId
    public var state = STATE_CODE1  // 状态
    public var pwd = "" // p2p连接密码
    public var devIp = "" // p2p连接服务端ip
    public var devPort = 56764 // p2p连接服务端端口
    public var myPort = 56764
    public var fileControlPort = 11340 // p2p连接服务端端口
    public var fileDataPort = 11341 // p2p连接服务端端口
    public var updateTime:Long = 0  // 设备更新时间
    public var operateType: Int = 0
    public var isLocal: Boolean = false //是否为本机
    public var isConnected: Boolean = false //是否已连接
    public var connectType = 0
    public var myIp: String = ""
    public var os: Int =0  //运行设备的操作系统
    public var devType: Int = 0  //运行设备的类型
    public var width: Int = 0
    public var height: Int = 0
    public var verCode: Int = 0
    //横屏竖屏切换
    public var ori:Int = 0
    public var lockPortrait:Boolean = false

    public companion object {
        public const val STATE_CODE1 = 1
        public const val STATE_CODE2 = 2
        public const val STATE_CODE3 = 3
        public const val STATE_CODE4 = 4
        public const val STATE_CODE5 = 5
    }

    /**
     * Reverses state order: a this.state of 2 against an other.state of 5 gives 3, so the higher
     * state sorts first.
     */
    override fun compareTo(other: Device): Int {
        return other.state - this.state
    }

    /**
     * Omits ori and lockPortrait.
     */
    override fun toString(): String {
        return "Device(id=$id, deviceId='$deviceId', btName='$btName', btMac='$btMac', p2pMac='$p2pMac', bleMac='$bleMac', key='$key', transferProgress=$transferProgress, taskId='$taskId', state=$state, pwd='$pwd', devIp='$devIp', devPort=$devPort, myPort=$myPort, fileControlPort=$fileControlPort, fileDataPort=$fileDataPort, updateTime=$updateTime, operateType=$operateType, isLocal=$isLocal, isConnected=$isConnected, connectType=$connectType, myIp='$myIp', os=$os, devType=$devType, width=$width, height=$height, verCode=$verCode, controlMode=$controlMode, distanceX=$distanceX, distanceY=$distanceY)"
    }

    /**
     * 判断设备是否配对
     * 0-未配对, 1-已配对
     */
    @SuppressLint("MissingPermission")
    public fun isPair(): Int {
        // getRemoteDevice throws IllegalArgumentException when btMac is not a valid MAC address
        // string.
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val device: BluetoothDevice = adapter.getRemoteDevice(btMac)
        // Any bond state other than BOND_NONE, including BOND_BONDING, counts as paired.
        return if (device.bondState == BluetoothDevice.BOND_NONE) {
            0
        } else {
            1
        }
    }

    /**
     * 是否可信任设备
     */
    @SuppressLint("MissingPermission")
    public fun isTrustable(): Boolean {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val device: BluetoothDevice = adapter.getRemoteDevice(btMac)
        // Clearing key here makes an unbonded device untrustable from now on, even after it bonds
        // again, until key is set again.
        if (device.bondState == BluetoothDevice.BOND_NONE) {
            key = ""
        }
        return key != ""
    }

    public fun getSsid(): String {
        // Strips every colon, so AA:BB:CC:DD:EE:FF becomes DIRECT-AABBCCDDEEFF.
        return "DIRECT-" + btMac.replace(":".toRegex(), "")
    }
}

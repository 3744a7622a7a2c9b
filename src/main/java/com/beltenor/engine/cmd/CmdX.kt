/*
 * Serializable command with a caller-chosen cmd code, three ports, the device id, an IP and the
 * colon-free Bluetooth MAC. The short constructor takes the IP from NetManager and keeps port2
 * 11340, port3 11341 and state 0. The long one sets all of them from its arguments.
 */
package com.beltenor.engine.cmd

import android.text.TextUtils
import com.beltenor.common.AppConfigure
import com.beltenor.common.NetManager
import java.io.Serializable

class CmdX : Serializable {
    var cmd: Int = 0
    var port1: Int = 0
    var port2: Int = 11340
    var port3: Int = 11341
    var dev_id: String = AppConfigure.getDeviceId()
    var ip: String = ""
    var mac: String = ""
    var state : Int = 0
    var os = 0

    constructor(cmd: Int, port1: Int) {
        var mac: String = AppConfigure.getBtMac().replace(":".toRegex(), "")
        //为空时再取一次
        if (TextUtils.isEmpty(mac)) {
            mac = AppConfigure.getBtMac().replace(":".toRegex(), "")
        }
        this.cmd = cmd
        this.port1 = port1
        ip = NetManager.getLocalIpAddress()
        this.mac = mac
    }

    constructor(cmd: Int, port1: Int, port2: Int, port3: Int, state: Int,myIp: String) {
        var mac: String = AppConfigure.getBtMac().replace(":".toRegex(), "")
        //为空时再取一次
        if (TextUtils.isEmpty(mac)) {
            mac = AppConfigure.getBtMac().replace(":".toRegex(), "")
        }
        this.cmd = cmd
        this.port1 = port1
        this.port2 = port2
        this.port3 = port3
        this.state = state
        ip = myIp
        this.mac = mac
    }
}

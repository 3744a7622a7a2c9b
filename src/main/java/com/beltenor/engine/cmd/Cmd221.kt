/*
 * Serializable command carrying an ssid, a password and a port together with the colon-free
 * Bluetooth MAC.
 */
package com.beltenor.engine.cmd

import com.beltenor.common.AppConfigure
import java.io.Serializable

class Cmd221(ssid: String, pwd: String, port: Int) : Serializable {
    var cmd = 0
    var state = 0
    var mac: String = ""
    var ssid: String = ""
    var pwd: String = ""
    var port: Int = 0

    init {
        // cmd is always 221, and state stays 0 unless it is set later.
        cmd = 221
        mac = AppConfigure.getBtMac().replace(":".toRegex(), "")
        this.ssid = ssid
        this.pwd = pwd
        this.port = port
    }
}

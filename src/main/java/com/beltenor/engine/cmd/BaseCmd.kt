package com.beltenor.engine.cmd

import com.beltenor.common.AppConfigure
import java.util.Locale

/**
 * Base fields shared by the commands.
 */
open class BaseCmd() {
    open var state = 0

    open var cmd = -1

    /**
     * Task id of the message.
     */
    open var taskId = "123"

    /**
     * Default 0
     */
    val os = 0

    /**
     * These values are read from AppConfigure when each command is constructed, so later changes
     * do not reach an existing object.
     */
    val dev_id: String = AppConfigure.getDeviceId()

    /**
     * Bluetooth MAC with the colons removed, upper case
     */
    val dev_mac = AppConfigure.getBtMac().replace(":", "").uppercase(Locale.ROOT).uppercase()

    /**
     * Bluetooth device name
     */
    val deviceName: String = AppConfigure.getBtName()

    /**
     * App version code
     */
    val version = AppConfigure.getAppVersionCode()


    constructor(cmd: Int, state: Int) : this() {
        this.cmd = cmd
        this.state = state
    }


}

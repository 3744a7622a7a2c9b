/*
 * Serializable BaseCmd payload that carries the Bluetooth name, a device type and connection
 * flags, all filled at construction.
 */
package com.beltenor.engine.cmd

import com.beltenor.common.AppConfigure
import com.beltenor.common.CheckUtils
import java.io.Serializable

class Cmd220 : BaseCmd(), Serializable {
    var dev_name: String = AppConfigure.getBtName()
    /**
     * 6 for tablets, otherwise 2.
     */
    var dev_type = if (CheckUtils.isTablet()) 6 else 2
    var connect_method = 0

    var mac: String = ""
    var ispair = 0
    var connect_type = 0
}

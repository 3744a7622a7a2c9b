/*
 * Message envelope stamping device identity and app version onto a generic payload; AppConfigure
 * and Build defaults are read anew for each instance.
 */
package com.beltenor.engine.entity

import android.os.Build
import com.beltenor.common.AppConfigure
import java.io.Serializable

class BaseCustomEntity<T:Any> : Serializable {
    public var devId: String = AppConfigure.getDeviceId()
    public var devType: Int = 2 //device type
    public var devMac: String = AppConfigure.getBtMac()
    public var devName: String = AppConfigure.getBtName()
    public var msgType: Int = 0
    public var devModel: String = Build.MODEL
    public var devManufactor: String = Build.MANUFACTURER //manufactor
    public var devOS: Int = 0
    public var verCode: Int = AppConfigure.getAppVersionCode()
    public var bizType: Int = 0
    public var taskId: String = ""
    /**
     * Null until set; serializing the envelope needs a Serializable payload.
     */
    public var payload : T? = null
}

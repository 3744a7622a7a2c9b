/*
 * Serializable variant of the screen description command, with cmd fixed at 1. connect_type comes
 * from the caller, while width, height, brightness and mac are read from the system when the
 * object is constructed.
 */
package com.beltenor.engine.cmd

import android.content.Context
import android.graphics.Point
import android.text.TextUtils
import android.view.WindowManager
import com.beltenor.common.AppConfigure
import com.beltenor.medialib.ScreenRecordManager
import java.io.Serializable

class Cmd_1(var connect_type: Int) : Serializable {
    val cmd = 1
    var saving = 1
    var hasPassword = 1
    var width = 0
    var height = 0
    var brightness = 0
    var state = 0
    var mac: String = ""
    var isHomeKey: Boolean = false
    var distanceX: Int = 0
    var distanceY: Int = 0
    var bottom: Int = 0

    init {
        val wm = AppConfigure.getContext()
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val point = Point()
        display.getRealSize(point)
        width = point.x
        height = point.y
        //找到较大值
        if (width > height) {
            // Puts the shorter side in width: a 1920x1080 real size gives width 1080 and height
            // 1920.
            width = height
            height = point.x
        }
        brightness = ScreenRecordManager.getInstance().screenBrightness
        var mac: String = AppConfigure.getBtMac().replace(":".toRegex(), "")
        //为空时再取一次
        if (TextUtils.isEmpty(mac)) {
            // Repeats the MAC read once when the first one returned empty; if the second read is
            // also empty, mac stays empty.
            mac = AppConfigure.getBtMac().replace(":".toRegex(), "")
        }
        this.mac = mac
    }
}

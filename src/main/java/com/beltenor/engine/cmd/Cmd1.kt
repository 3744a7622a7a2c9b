/*
 * Builds a command payload with cmd fixed at 1 that describes this device's screen, brightness and
 * Bluetooth address, and the init block overwrites several constructor defaults from the system.
 */
package com.beltenor.engine.cmd

import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import com.beltenor.common.AppConfigure
import com.beltenor.medialib.ScreenRecordManager

data class Cmd1(
    val cmd: Int = 1,
    val os: Int = 0,
    var saving: Int = 1,
    var width: Int = 0,
    var height: Int = 0,
    var video_width: Int = 0,
    var video_height: Int = 0,
    var video_fps: Int = 0,
    var brightness: Int = 0,
    var mac: String = "",
    var isHomeKey: Boolean = false,
    var distanceX: Int = 0,
    var distanceY: Int = 0,
    var bottom: Int = 0,
    var state: Int = -1,
    var hasPassword: Int = 1,
    var connect_type: Int = 0,
    var taskId: String = "124",
    var dev_id: String = ""
) {
    /**
     * Runs after the constructor parameters are assigned, so any width, height, brightness or mac
     * passed in is replaced here.
     */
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
            // Keeps the shorter side in width: a real size of 2400x1080 gives width 1080 and
            // height 2400.
            width = height
            height = point.x
        }

        brightness = ScreenRecordManager.getInstance().screenBrightness
        // Strips every colon from the Bluetooth MAC.
        mac = AppConfigure.getBtMac().replace(":".toRegex(), "")

    }
}

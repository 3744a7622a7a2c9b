/*
 * Collects Android helper methods on one singleton object: regex input checks, Base64 and Bitmap
 * conversion, number formatting and dp-to-pixel scaling. It also covers display and system-bar
 * metrics, package, service and location-provider queries, and a battery-optimization settings
 * shortcut. Most helpers take a Context and query a system service or resources on each call,
 * keeping no results between calls. Two mutable properties hold app-wide values that are set from
 * outside this object.
 */
package com.beltenor.common

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.util.Base64
import android.view.WindowManager
import java.io.ByteArrayOutputStream
import java.text.DecimalFormat

object AndroidUtil {

    //应用程序是否在前台活动
    @set:JvmName("setIsForeground")
    var isForeground: Boolean = true

    var clipboardContent: String                = ""

    /**
     * hook webview sProviderInstance
     */
    fun hookWebView() {
        val sProviderInstanceField: java.lang.reflect.Field
        try {
            // Any failure here, such as a missing class or field or denied access, is caught as a
            // Throwable and only logged, never propagated.
            sProviderInstanceField = Class.forName("android.webkit.WebViewFactory")
                .getDeclaredField("sProviderInstance")
            sProviderInstanceField.isAccessible = true
            // get(null) reads the static field. Assigning it to a non-null Any makes Kotlin throw
            // when the field is null, so the info log appears only when the provider is already
            // set.
            val sProviderInstance: Any = sProviderInstanceField.get(null)
            L.i("hookWebView", "sProviderInstance isn't null")
            return
        } catch (e: Throwable) {
            e.printStackTrace()
            L.w("hookWebView", e.toString())
        }
    }

    fun isPhoneNumber(input: String): Boolean {
        // Whole-string match of 11 digits, starting with 1 and a second digit from 3 to 9:
        // "13912345678" passes, while "12912345678" and "+8613912345678" fail.
        val pattern = "^1[3-9]\\d{9}$"
        val regex = Regex(pattern)
        return regex.matches(input)
    }

    fun isEmail(input: String): Boolean {
        val pattern = "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$"
        val regex = Regex(pattern)
        return regex.matches(input)
    }

    fun base642Bitmap(string: String?): Bitmap? {
        // Keeps the text after the last comma, so "data:image/png;base64,AAAA" yields "AAAA" and
        // plain Base64 passes whole. Trailing commas are dropped first. Null input throws via !!,
        // and empty input throws from last().
        val base64Data = string!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().last()
        val byteArray = Base64.decode(base64Data, Base64.DEFAULT)
        // decodeByteArray returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
    }

    private fun byte2Base64(data: ByteArray?): String? {
        // Returns null only for null data. Base64.DEFAULT wraps the output with line breaks.
        return data?.let { Base64.encodeToString(data, Base64.DEFAULT) }
    }

    fun bitmap2String(bitmap: Bitmap?): String? {
        val baos = ByteArrayOutputStream()
        // Always JPEG at quality 60, so the encoding is lossy and transparency is lost.
        bitmap!!.compress(Bitmap.CompressFormat.JPEG, 60, baos)
        return byte2Base64(baos.toByteArray())
    }

    fun double2String(num: Double): String {
        // Formats to two decimals and drops a ".00" tail: 3.0 gives "3", 3.5 gives "3.50", and
        // 3.456 gives "3.46".
        val df = DecimalFormat("0.00")
        val s = df.format(num)
        return if (s.endsWith(".00")) {
            s.replace(".00", "")
        } else {
            s
        }
    }

    fun dip2px(context: Context, dpValue: Float): Int {
        // Density comes from AppConfigure.getContext(), not from the context argument. Adding 0.5
        // before truncating rounds to the nearest pixel: 10dp at density 2.625 gives 26.25 + 0.5,
        // which becomes 26.
        val scale = AppConfigure.getContext().resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    fun dip2px(dpValue: Float): Int {
        return dip2px(AppConfigure.getContext(), dpValue)
    }

    @SuppressLint("HardwareIds")
    fun getDeviceName(context: Context): String {
        // Reads the global "device_name" setting and returns "" when it is unset.
        return Settings.Global.getString(context.contentResolver, "device_name") ?: ""
    }

    @Suppress("DEPRECATION")
    fun getMaxRefreshRate(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        // Starting at 30 means the result is never below 30, even if every reported rate is lower.
        var refreshRate = 30 /**默认30*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the rates of the supported display modes are used. Each rate is
            // truncated, so 59.94 counts as 59.
            val modes = display.supportedModes
            if (modes != null) {
                for (mode in modes) {
                    val refreshRateNew = mode.refreshRate.toInt()
                    if (refreshRateNew > refreshRate) {
                        refreshRate = refreshRateNew
                    }
                }
            }
        } else {
            // Before API 23, the display's plain list of supported refresh rates is scanned the
            // same way.
            val rates = display.supportedRefreshRates
            for (rate in rates) {
                val tmp = rate.toInt()
                if (tmp > refreshRate) {
                    refreshRate = tmp
                }
            }
        }
        return refreshRate
    }

    /**
     * 获取 虚拟按键的高度
     */
    fun getNavigationBarHeight(context: Context): Int {
        var result = 0
        val res = context.resources
        // getIdentifier returns 0 when the framework has no such dimension, which leaves the
        // result at 0. The value is the resource size, not whether a navigation bar is shown.
        val resourceId = res.getIdentifier(
                "navigation_bar_height",
                "dimen",
            "android"
        )
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * 获取尺寸
     */
    fun getStatusBarHeight(context: Context): Int {
        val resources = context.resources
        val resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }

    fun getVersion(context: Context, packageName: String): Long {
        // On API 28 and later, longVersionCode also carries the major-version bits in its high
        // half; earlier releases widen the int versionCode. A missing package or any other
        // exception gives 0.
        return try {
            val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            val versionName = packageInfo.versionName
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { //28
                packageInfo.longVersionCode //版本号
            } else {
                packageInfo.versionCode.toLong()
            }
        } catch (e: Exception) {
            0
        }
    }

    fun stringToUnicode(string: String): String {
        // Each UTF-16 char becomes "u" plus lowercase hex with no padding: "A" gives "u41" and "é"
        // gives "ue9". A surrogate pair yields two entries. Every char code and the final string
        // are logged.
        val unicode = StringBuffer()
        for (i in 0 until string.length) { // 取出每一个字符
            val c = string[i]
            L.i("stringToUnicode charCode=" + c.toInt())
            // 转换为unicode
            unicode.append("u" + Integer.toHexString(c.toInt()))
        }
        L.e("stringToUnicode unicode=$unicode")
        return unicode.toString()
    }

    /**
     * 是否已安装市面最新的版本鸿蒙
     */
    fun isHarmonyOS2(context: Context?): Boolean {
        // The result depends only on Build.VERSION.CODENAME being exactly "Q"; the context is not
        // read.
        return "Q" == Build.VERSION.CODENAME
    }

    /**
     * 是否后台服务运行中
     *
     * @param className 判断的服务名字
     * @return true 在运行 false 不在运行
     */
    fun isServiceExisted(context: Context, className: String): Boolean {
        var isRunning = false
        try {
            // Looks for an exact class-name match among running services; any exception gives
            // false. From API 26 this call reports only the caller's own services to third-party
            // apps.
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val serviceList = activityManager
                    .getRunningServices(Integer.MAX_VALUE)
            for (element in serviceList) {
                if (element.service.className  ==  className) {
                    isRunning = true
                    break
                }
            }
        } catch (e: Exception) {
        }

        return isRunning
    }

    /**
     * 判断 用户是否安装微信客户端
     */
    fun isWeChatInstalled(context: Context): Boolean {
        var sign = false
        val packageManager = context.packageManager// 获取packageManager
        // Scans installed packages linearly for an exact package-name match. The list holds only
        // packages visible to this app.
        val packageInfoList = packageManager.getInstalledPackages(0)// 获取所有已安装程序的包信息
        for (i in packageInfoList.indices) {
            val packageInfo = packageInfoList[i]
            if (packageInfo.packageName == "com.tencent.mm") {
                sign = true
                break
            }
        }
        return sign
    }

    /**
     * 获取GPS状态
     */
    fun gpsIsOpen(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // Returns true when either the GPS provider or the network provider is enabled, so
        // network-only location counts as open.
        val statusOfGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val statusOfWifi = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

        return statusOfGPS || statusOfWifi
    }

    fun addWhiteList(context: Context) {
        val needChange: Boolean
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // Opens this app's details settings screen only when the app is not yet exempt from
        // battery optimizations; otherwise the method does nothing.
        needChange  =  !powerManager.isIgnoringBatteryOptimizations(context.packageName)

        if (needChange) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.parse("package:" + context.packageName)
            context.startActivity(intent)
        }
    }

    /**
     * 判断是否已经安装
     *
     * @param packageName 要判断[android.content.pm.PackageInfo]的packageName
     */
    fun isAppInstalled(context: Context, packageName: String?): Boolean {

        val packageManager = context.packageManager
        try {
            // Checks existence by lookup: NameNotFoundException means false, while a null
            // packageName throws from !! rather than returning false.
            packageManager.getPackageInfo(packageName!!, PackageManager.GET_ACTIVITIES)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
    }
}

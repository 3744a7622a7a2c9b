/*
 * Builds analytics events for each screen of the app and hands them to the tracker SDK's
 * trackEvent. Every event carries, as parameter 1, a JSON string from getValue1 holding the
 * logged-in account's id and name, a member field, the device serial and the ROM display build.
 * Most methods then add one or two screen-specific parameters, and they drop the optional ones
 * when those are empty. The short overloads forward empty strings, so an omitted argument is never
 * sent. The class is a lazily created, process-wide singleton reached through instance or
 * getInstance, and it keeps no state of its own.
 */
package com.beltenor.omnienjoy.projector.utils

import android.os.Build
import android.text.TextUtils
import app.analytics.ParamMap
import com.beltenor.omnienjoy.projector.Constants
import com.lenovo.lps.reaper.sdk.AnalyticsTracker
import com.lenovo.stv.ail.login.model.LoggedInUserView
import org.json.JSONObject

class CollectUtil {

    companion object {
        /**
         * The JvmName makes the property getter compile as instance(), so it does not clash on the
         * JVM with the explicit getInstance function below.
         */
        @get:JvmName("instance")
        val instance: CollectUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            CollectUtil()
        }

        fun getInstance(): CollectUtil = instance

        /**
         * Category strings passed as the first argument of the track methods; FileTrack and
         * serverTrack always use the report category.
         */
        const val CATEGORY_REPORT = "report"
        const val CATEGORY_CLICK = "click"
        const val CATEGORY_SHOW = "show"
    }

    /**
     * Action codes grouped by screen; FileTrack sends TransferFileAction.L0003 through its enum
     * name as the action string.
     */
    enum class ConnectAction {
        L0001,
        L0002,
    }

    enum class TransferFileAction {
        L0003,  // 文件传输
    }

    enum class DLNAAction {
        D0001,
        D0002,
        D0003,
        D0004
    }

    enum class OOBEAction {
        O0001,
        O0002,
        O0003
    }

    enum class MainAction {
        H0001,
        H0002,
        H0003
    }

    enum class ScreenAction {
        M0001,
        M0002,
        M0003,
        M0004
    }

    enum class SetupAction {
        S0001,
        S0002,
        S0003,
        S0004,
        S0007
    }

    enum class UpdateAction {
        UP1000,
        UP1001,
        UP1002,
        UP1003,
        UP1004,
        UP1005,
        UP1006,
        UP1007
    }

    /**
     * 更新页数据采集
     */
    fun updateTrack(category: String, action: String) {
        updateTrack(category, action, "")
    }

    /**
     * The from value goes out as parameter 2 only when it is non-empty, so updateTrack(c, a) sends
     * just the common JSON.
     */
    fun updateTrack(category: String, action: String, from: String) {
        val params = ParamMap()
        params.put(1, "lenovo_id_info", getValue1())
        if (!TextUtils.isEmpty(from)) {
            params.put(2, "from", from)
        }
        AnalyticsTracker.getInstance().trackEvent(category, action, params)
    }

    /**
     * 初始化页数据采集
     */
    fun setupTrack(category: String, action: String) {
        setupTrack(category, action, "")
    }

    /**
     * Same shape as updateTrack, but the common JSON is sent under params1 and the optional value
     * under type.
     */
    fun setupTrack(category: String, action: String, type: String) {
        val params = ParamMap()
        params.put(1, "params1", getValue1())
        if (!TextUtils.isEmpty(type)) {
            params.put(2, "type", type)
        }
        AnalyticsTracker.getInstance().trackEvent(category, action, params)
    }

    /**
     * 登录页数据采集
     */
    fun accountTrack(category: String, action: String) {
        accountTrack(category, action, "", "")
    }

    fun accountTrack(category: String, action: String, from: String) {
        accountTrack(category, action, from, "")
    }

    /**
     * Each optional value keeps a fixed index. A call with only type still puts it at index 3, so
     * the event carries indices 1 and 3 with no 2.
     */
    fun accountTrack(category: String, action: String, from: String, type: String) {
        val params = ParamMap()
        params.put(1, "lenovo_id_info", getValue1())
        if (!TextUtils.isEmpty(from)) {
            params.put(2, "from", from)
        }
        if (!TextUtils.isEmpty(type)) {
            params.put(3, "type", type)
        }
        AnalyticsTracker.getInstance().trackEvent(category, action, params)
    }

    /**
     * OOBE页数据采集
     */
    fun OOBETrack(category: String, action: String) {
        OOBETrack(category, action, "")
    }

    /**
     * The third argument is sent under the key type, although the parameter is called from.
     */
    fun OOBETrack(category: String, action: String, from: String) {
        val params = ParamMap()
        params.put(1, "params1", getValue1())
        if (!TextUtils.isEmpty(from)) {
            params.put(2, "type", from)
        }
        AnalyticsTracker.getInstance().trackEvent(category, action, params)
    }

    /**
     * 连接页数据采集
     */
    fun ConnectTrack(category: String, action: String) {
        // The three-argument overload takes type before action, so this call forwards the action
        // in third position with an empty type.
        ConnectTrack(category, "", action)
    }

    fun ConnectTrack(category: String, type: String, action: String) {
        val params = ParamMap()
        params.put(1, "params1", getValue1())
        if (!TextUtils.isEmpty(type)) {
            params.put(2, "type", type)
        }
        AnalyticsTracker.getInstance().trackEvent(category, action, params)
    }

    /**
     * DLNA页数据采集
     */
    fun DLNATrack(category: String, action: String) {
        DLNATrack(category, action, "")
    }

    /**
     * The optional value is sent under params2, which parallels the params1 used for the common
     * JSON.
     */
    fun DLNATrack(category: String, action: String, type: String) {
        val params = ParamMap()
        params.put(1, "params1", getValue1())
        if (!TextUtils.isEmpty(type)) {
            params.put(2, "params2", type)
        }
        AnalyticsTracker.getInstance().trackEvent(category, action, params)
    }

    /**
     * 屏幕共享页采集
     */
    fun ScreenTrack(category: String, action: String) {
        ScreenTrack(category, action, "")
    }

    /**
     * The optional value is reported under resolution_ratio.
     */
    fun ScreenTrack(category: String, action: String, type: String) {
        val params = ParamMap()
        params.put(1, "params1", getValue1())
        if (!TextUtils.isEmpty(type)) {
            params.put(2, "resolution_ratio", type)
        }
        AnalyticsTracker.getInstance().trackEvent(category, action, params)
    }

    /**
     * 公共数据采集
     */
    private fun getValue1(): String {
        // The JSON is rebuilt on every call, so it reflects the login state at that moment. With
        // no user info, the id, name and member fields are all empty strings. With user info, the
        // id and name come from it and member is set to the literal string no. The serial and ROM
        // fields come from android.os.Build.
        val value = JSONObject()
        var type = ""
        if (LoginUtil.instance.getUserInfo() == null) {
            value.put("lenovoid", "")
            value.put("username", "")
            type = ""
        } else {
            value.put("lenovoid", LoginUtil.instance.getUserInfo()?.accountId)
            value.put("username", LoginUtil.instance.getUserInfo()?.userName)
            type = "no"
        }
        value.put("member", type)
        value.put("sn", android.os.Build.SERIAL)
        value.put("rom_version", android.os.Build.DISPLAY)
        return value.toString()
    }

    /**
     * 文件传输相关数据采集
     */
    fun FileTrack(json: String) {
        // The caller's JSON string is sent unparsed as params2 under the report category, with
        // L0003 as the action.
        val params = ParamMap()
        params.put(1, "params1", getValue1())

        params.put(2, "params2", json)

        AnalyticsTracker.getInstance().trackEvent(CATEGORY_REPORT, TransferFileAction.L0003.name, params)

    }

    /**
     * 首页相关数据采集
     */
    fun mainTrack(category: String, action: String) {
        val params = ParamMap()
        params.put(1, "params1", getValue1())
        val value = JSONObject()
        // The start time is milliseconds since Constants.startAppTime, sent as a string. For
        // example, a startAppTime of 1000 and a current time of 4500 give "3500". The type is Y
        // when user info is present and N when it is absent.
        value.put("start_time", (System.currentTimeMillis() - Constants.startAppTime).toString())
        value.put("type", if (LoginUtil.instance.getUserInfo() == null) "N" else "Y")
        params.put(2, "params2", value.toString())
        AnalyticsTracker.getInstance().trackEvent(category, action, params)
    }

    /**
     * Sends only the common JSON, with no screen-specific parameter.
     */
    fun mainTrackSet(category: String, action: String) {
        val params = ParamMap()
        params.put(1, "params1", getValue1())
        AnalyticsTracker.getInstance().trackEvent(category, action, params)
    }

    /**
     * 登录状态上报
     */
    fun serverTrack() {
        // Login state here comes from LoginUtil.isLogin, while getValue1 judges by whether
        // getUserInfo is null; the two are read separately. The action is the fixed code B0000.
        var isLogin = LoginUtil.instance.isLogin()
        val params = ParamMap()
        params.put(1, "params1", getValue1())
        params.put(2, "type", if (isLogin) "Y" else "N")
        AnalyticsTracker.getInstance().trackEvent(CATEGORY_REPORT, "B0000", params)
    }
}

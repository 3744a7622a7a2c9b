/*
 * Tracks how many minutes the "function_mirror" feature may be used each day, keeping a
 * UseTimeEntity as JSON in preferences under "user_use_time" and reconciling it with the server's
 * activity endpoints. getActions fills featuresDTO from "member/activities". checkMemberUse uses
 * it to pick the activity, derive totalTime and actionType, and compute the remaining minutes,
 * resetting them when the stored day is not today. startCounting and endCounting bracket a
 * session: start schedules a two-minute tick (intervalTime) or a final timeout on the handler, and
 * each step persists the entity and may post sticky SystemEvents. For activity type 2,
 * actionReport posts start, end and check reports and folds the reply back into the entity.
 */
package com.beltenor.omnienjoy.projector.utils

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.google.gson.Gson
import com.beltenor.common.DateUtil
import com.beltenor.common.L
import com.beltenor.common.PreferenceUtils
import com.beltenor.engine.api.BaseRequest
import com.beltenor.engine.util.HttpUtils
import com.beltenor.omnienjoy.projector.Constants
import com.beltenor.omnienjoy.projector.entity.ActionEntity
import com.beltenor.omnienjoy.projector.entity.UseTimeEntity
import com.beltenor.omnienjoy.projector.entity.UserInfo
import com.beltenor.omnienjoy.projector.event.SystemEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

/**
 * Reached through the lazily created companion instance, so the usage state below is shared by
 * every caller.
 */
class MemberUseUtil {
    private val TAG = "MemberUseUtil"
    /**
     * Working copy of the persisted usage record; checkMemberUse replaces it from preferences on
     * each check. Its time fields are in minutes, while startTime, endTime and intervalStartTime
     * are epoch milliseconds.
     */
    private var useTimeEntity: UseTimeEntity? = null
    /**
     * Entry from the last successful getActions whose featureId is "function_mirror"; it stays
     * null until then, and isFree == 1 on it turns every limit off.
     */
    private var featuresDTO: ActionEntity.FeaturesDTO? = null
    /**
     * Set by getTotalTime to the feature's first activity, or to a blank one with activityId ""
     * when the feature lists none.
     */
    private var activitiesDTO: ActionEntity.FeaturesDTO.ActivitiesDTO? = null


    /**活动操作类型，0、默认，1、按活动起止日期计时(不需要上报)，2、有每日免费使用时间**/
    var actionType = 0
        /**
         * Only getTotalTime sets 1 or 2, and checkMemberUse resets it to 0 first, so it reflects
         * the latest check.
         */
        private set
    /**
     * Whole parsed reply from the last successful getActions.
     */
    private var actionEntity: ActionEntity? = null
    /**
     * 23 h 59 min 59.999 s = 86,399,999 ms; added to an activity's end date at midnight, it gives
     * the last millisecond of that day.
     */
    private val oneDay = 23 * 60 * 60 * 1000 + 59 * 60 * 1000 + 59 * 1000 + 999L
    /**
     * Handler(Callback) binds to the Looper of the thread that builds the instance, so the first
     * access must come from a Looper thread, usually the main one.
     */
    private val handler: Handler
    /**
     * Set true by startCounting and false by endCounting; intervalTime reschedules itself only
     * while it is true.
     */
    private var isStartKeepTime = false

    /**
     * Daily allowance in minutes, recomputed by getTotalTime on every check; 10 is the fallback
     * when no activity applies.
     */
    private var totalTime = 10L
    /**
     * Today as "yyyy-MM-dd", compared with the stored timeDay to detect a new day.
     */
    private var day = ""

    init {
        // What 1 fires is the session end; what 2 fires is the periodic tick. Both are posted only
        // from this class.
        handler = Handler { message: Message ->
            when (message.what) {
                1 -> endCounting()

                2 -> intervalTime()
            }
            // Returning false lets Handler.handleMessage run after this callback; it is not
            // overridden here.
            false
        }
    }

    /**
     * Fire-and-forget refresh of featuresDTO with no result callback.
     */
    fun getActions() {
        getActions(null)
    }

    /**
     * Plain check with no forced server report.
     */
    fun checkMemberUse(callback: OnCheckMemberUseCallBack?) {
        checkMemberUse(false, callback)
    }

    /**
     * Used by the counting methods, which ignore the server's answer.
     */
    private fun actionReport(reportType: Int) {
        actionReport(reportType, null)
    }

    /**
     * reportType is 1 when a session starts, 2 when it ends and 3 for a check; the server's reply
     * updates useTimeEntity and is saved again.
     */
    private fun actionReport(reportType: Int, callBack: OnCheckActionCallBack?) {
        // Date-range activities are not reported; the callback passes only for a check, never for
        // start or end reports.
        if (actionType == 1) {
            callBack?.onCheck(reportType == 3)
            return
        }
        val t = HashMap<String, Any>()
        val request = BaseRequest<Map<String, Any>>()

        val userInfoStr = PreferenceUtils.getString("user_info", "")
        if (!TextUtils.isEmpty(userInfoStr) || userInfoStr != "") {
            val userInfo =
                Gson().fromJson<UserInfo>(userInfoStr, UserInfo::class.java)
            request.userId = userInfo.userId
        }
        // Reports always name this feature; activityId is added only once getTotalTime has chosen
        // an activity.
        t["featureId"] = "function_mirror"
        activitiesDTO?.let {
            t["activityId"] = it.activityId
        }

        t["reportType"] = reportType
        // An empty reportId is sent until a reply supplies one; later reports reuse it.
        t["reportId"] = if (useTimeEntity == null) "" else useTimeEntity!!.reportId

        // With no entity, both times are "now"; a stored time of 0 means never set and is sent as
        // "".
        t["startTime"] =
            if (useTimeEntity == null) DateUtil.getDateTimeFromMillis(System.currentTimeMillis())
            else if (useTimeEntity!!.startTime == 0L) ""
            else DateUtil.getDateTimeFromMillis(useTimeEntity!!.startTime)

        t["endTime"] =
            if (useTimeEntity == null) DateUtil.getDateTimeFromMillis(System.currentTimeMillis())
            else if (useTimeEntity!!.endTime == 0L) ""
            else DateUtil.getDateTimeFromMillis(useTimeEntity!!.endTime)
        request.setData(t)
        val jsonStr = Gson().toJson(request)
        L.d(TAG, "jsonStr:$jsonStr")
        // Cleared before the request and set again only when an end report succeeds.
        useTimeEntity?.isEndReport = false
        HttpUtils.getInstance().postJson(
            "user/activity/report",
            jsonStr,
            object : HttpUtils.HttpCallback() {
                override fun onSuccess(data: String?) {
                    L.d(TAG, "report data:$data")
                    try {
                        val json = JSONObject(data)
                        val code = json.getInt("code")
                        if (code == 200) {
                            val dataJson = json.getString("data")
                            val jsonObject = JSONObject(dataJson)
                            val remainDuration = jsonObject.getInt("remainDuration")
                            val reportId = jsonObject.getString("reportId")
                            val totalUsageDuration = jsonObject.getInt("totalUsageDuration")
                            if (useTimeEntity == null) {
                                useTimeEntity = UseTimeEntity()
                            }
                            // Only a successful end report marks the entity as end-reported.
                            if (reportType == 2) {
                                useTimeEntity?.isEndReport = true
                            }
                            // A check reply's reportId is not kept, so start and end reports keep
                            // sharing one id.
                            if (reportType != 3) {
                                useTimeEntity?.reportId = reportId
                            }
                            // A zero usage from the server leaves the local totalUsageDuration
                            // unchanged.
                            if (totalUsageDuration != 0) {
                                useTimeEntity?.totalUsageDuration = totalUsageDuration.toLong()
                            }
                            useTimeEntity?.totalTime = totalTime
                            // A negative balance clamps to 0 for any report type, but a positive
                            // one replaces the local value only on a check (3). For example,
                            // remainDuration 7 on a check sets timeRemaining to 7, while on a
                            // start report it is ignored.
                            if (remainDuration < 0) {
                                useTimeEntity?.timeRemaining = 0L
                            } else {
                                if (reportType == 3) useTimeEntity?.timeRemaining =
                                    remainDuration.toLong()
                            }
                            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
                            val timeDay = dateFormat.format(Date())
                            useTimeEntity?.timeDay = timeDay
                            PreferenceUtils.applyString("user_use_time", Gson().toJson(useTimeEntity))
                            // The result comes from the server's balance, not from local minutes;
                            // 0 counts as used up.
                            callBack?.onCheck(remainDuration > 0)
                        } else {
                            // Non-200 reply: keep local minutes, starting a fresh entity with the
                            // full allowance if none exists.
                            if (useTimeEntity == null) {
                                useTimeEntity = UseTimeEntity()
                                useTimeEntity?.timeRemaining = totalTime
                            }
                            // Only for a blank activity, remaining becomes allowance minus usage.
                            // For example, totalTime 10 and usage 4 gives 6.
                            activitiesDTO?.let {
                                if (TextUtils.isEmpty(it.activityId)) {
                                    useTimeEntity?.let { useTime ->
                                        if (useTime.totalUsageDuration != 0L)
                                            useTime.timeRemaining = totalTime - useTime.totalUsageDuration
                                    }
                                }
                            }
                            useTimeEntity?.totalTime = totalTime
                            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
                            val timeDay = dateFormat.format(Date())
                            useTimeEntity?.timeDay = timeDay
                            PreferenceUtils.applyString("user_use_time", Gson().toJson(useTimeEntity))
                            // Without a server answer, a check still passes while start and end
                            // reports do not.
                            callBack?.onCheck(reportType == 3)
                        }
                    } catch (e: Exception) {
                        // A reply that fails to parse restores the full allowance and passes, like
                        // a network error.
                        if (useTimeEntity == null) {
                            useTimeEntity = UseTimeEntity()
                        }
                        useTimeEntity?.totalTime = totalTime
                        useTimeEntity?.timeRemaining = totalTime
                        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
                        val timeDay = dateFormat.format(Date())
                        useTimeEntity?.timeDay = timeDay
                        PreferenceUtils.applyString("user_use_time", Gson().toJson(useTimeEntity))
                        callBack?.onCheck(true)
                    }
                }

                override fun onError(msg: String?) {
                    super.onError(msg)
                    // Network failure: remaining is reset to totalTime and the result passes, so
                    // usage is not blocked offline.
                    if (useTimeEntity == null) {
                        useTimeEntity = UseTimeEntity()
                    }
                    useTimeEntity?.totalTime = totalTime
                    useTimeEntity?.timeRemaining = totalTime
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd")
                    val timeDay = dateFormat.format(Date())
                    useTimeEntity?.timeDay = timeDay
                    PreferenceUtils.applyString("user_use_time", Gson().toJson(useTimeEntity))
                    L.e(TAG, "report onError msg:${msg}")
                    // Passes true for every report type, unlike the non-200 branch.
                    callBack?.onCheck(true)
                }
            }
        )

    }

    /**
     * memberIsInvalid forces a server check (report 3) whenever a real activity exists. The
     * callback gets actionType as its code and true when minutes remain; some paths answer after a
     * network round trip.
     */
    fun checkMemberUse(memberIsInvalid: Boolean, callback: OnCheckMemberUseCallBack?) {
        // Reset before getTotalTime so a stale type from an earlier check cannot survive when no
        // activity matches.
        actionType = 0
        // The device check in Constants and a free feature both pass at once, skipping preferences
        // and any report.
        if (Constants.isLenovo()) {
            callback?.onUseCheck(actionType, true)
            return
        }
        featuresDTO?.let {
            if (it.isFree == 1) {
                callback?.onUseCheck(actionType, true)
                return
            }
        }
        val userUseTimeStr = PreferenceUtils.getString("user_use_time", "")
        L.d(TAG, "userUseTimeStr:${userUseTimeStr}")
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        day = dateFormat.format(Date())
        // Must run before the branches below, because it sets actionType and activitiesDTO, which
        // they read.
        totalTime = getTotalTime()
        val isSuccess: Boolean
        // Nothing saved yet: first use on this device or after the preference was cleared.
        if (TextUtils.isEmpty(userUseTimeStr) || userUseTimeStr == "") {
            when (actionType) {
                // Date-range activity: the full window starts counting locally and is saved with
                // no report.
                1 -> {
                    useTimeEntity = UseTimeEntity()
                    useTimeEntity?.totalTime = totalTime
                    useTimeEntity?.timeRemaining = totalTime
                    useTimeEntity?.timeDay = day
                    PreferenceUtils.applyString("user_use_time", Gson().toJson(useTimeEntity))
                    isSuccess = (useTimeEntity?.timeRemaining ?: 0) > 0
                }

                // Daily-free activity: the server decides through a check report, and the callback
                // answers asynchronously.
                2 -> {
                    actionReport(3, object : OnCheckActionCallBack {
                        override fun onCheck(isSuccess: Boolean) {
                            L.d(TAG, "onNotMemberUse isSuccess:$isSuccess")
                            callback?.onUseCheck(actionType, isSuccess)
                        }
                    })
                    return
                }

                else -> {
                    // No activity: an empty record is saved and use passes with no minute limit on
                    // this first check.
                    useTimeEntity = UseTimeEntity()
                    useTimeEntity?.timeDay = day
                    PreferenceUtils.applyString("user_use_time", Gson().toJson(useTimeEntity))
                    callback?.onUseCheck(actionType, true)
                    return
                }
            }
        } else {
            // On a later day, usage is cleared and the full allowance restored. For example, a
            // stored timeDay one day old with totalTime 10 gives timeRemaining 10.
            useTimeEntity =
                Gson().fromJson(userUseTimeStr, UseTimeEntity::class.java)
            L.d(
                TAG,
                "totalTime:${totalTime},timeRemaining:${useTimeEntity?.timeRemaining},day:${day},timeDay:${useTimeEntity?.timeDay}"
            )
            useTimeEntity?.totalTime = totalTime
            if (useTimeEntity?.timeDay != day) {
                useTimeEntity?.totalUsageDuration = 0L
                useTimeEntity?.timeRemaining = totalTime
                isSuccess = (useTimeEntity?.timeRemaining ?: 0) > 0
                useTimeEntity?.timeDay = day
            } else {
                // Date-range activities always get the whole remaining window. Type 2 keeps the
                // stored remaining minutes, as last set by reports and ticks.
                if (actionType == 1) {
                    useTimeEntity?.timeRemaining = totalTime
                } else if (actionType == 0) {
                    if (useTimeEntity?.totalUsageDuration == 0L) {
                        useTimeEntity?.timeRemaining = totalTime
                    } else {
                        // Remaining is allowance minus usage, floored at 0. For example, totalTime
                        // 10 with usage 12 gives -2, which is stored as 0.
                        val timeRemaining = totalTime - (useTimeEntity?.totalUsageDuration ?: 0L)
                        if (timeRemaining >= 0) {
                            useTimeEntity?.timeRemaining = timeRemaining
                        } else {
                            useTimeEntity?.timeRemaining = 0L
                        }
                    }
                }
                // Also fails when totalTime is 0, for example a daily-free activity with no free
                // minutes.
                isSuccess = (useTimeEntity?.timeRemaining ?: 0) > 0 && totalTime > 0
            }
            // The forced server check bypasses the local isSuccess, except for a blank activity,
            // which passes outright after saving.
            if (memberIsInvalid) {
                if (activitiesDTO?.activityId == "") {
                    PreferenceUtils.applyString("user_use_time", Gson().toJson(useTimeEntity))
                    callback?.onUseCheck(actionType, true)
                    return
                }
                actionReport(3, object : OnCheckActionCallBack {
                    override fun onCheck(isSuccess: Boolean) {
                        L.d(TAG, "onNotMemberUse isSuccess:$isSuccess")
                        callback?.onUseCheck(actionType, isSuccess)
                    }
                })
                return
            }
            // Saved only on the local path; the report path saves when the reply arrives.
            PreferenceUtils.applyString("user_use_time", Gson().toJson(useTimeEntity))
        }
        // Reached by the saved-record path and the first-use date-range case.
        callback?.onUseCheck(actionType, isSuccess)
    }

    /**
     * The callback gets the "function_mirror" features entry, or null on a non-200 code, a parse
     * failure or a network error.
     */
    fun getActions(callback: OnActionCallBack?) {
        val t = HashMap<String, Any>()
        val request = BaseRequest<Map<String, Any>>()

        val userInfoStr = PreferenceUtils.getString("user_info", "")
        if (!TextUtils.isEmpty(userInfoStr) || userInfoStr != "") {
            val userInfo =
                Gson().fromJson<UserInfo>(userInfoStr, UserInfo::class.java)
            request.userId = userInfo.userId
        }
        // An empty featureId asks for every feature; the mirror entry is picked out locally below.
        t["featureId"] = ""

        request.setData(t)
        val jsonStr = Gson().toJson(request)
        L.d(TAG, "jsonStr:$jsonStr")
        HttpUtils.getInstance().postJson(
            "member/activities",
            jsonStr,
            object : HttpUtils.HttpCallback() {
                override fun onSuccess(data: String?) {
                    L.d(TAG, "activities data:$data")
                    try {
                        val json = JSONObject(data)
                        val code = json.getInt("code")
                        if (code == 200) {
                            val dataJson = json.getString("data")
                            actionEntity =
                                Gson().fromJson(dataJson, ActionEntity::class.java)
                            actionEntity?.let {
                                if (it.features.size > 0) {
                                    // The first entry whose featureId matches wins. featuresDTO is
                                    // not cleared beforehand, so with no match it keeps its
                                    // earlier value.
                                    for (features: ActionEntity.FeaturesDTO in it.features) {
                                        if (features.featureId == "function_mirror") {
                                            featuresDTO = features
                                            break
                                        }
                                    }
                                }
                            }
                            callback?.onCheck(featuresDTO)
                        } else {
                            callback?.onCheck(null)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        L.e(TAG, "activities e:${e.message}")
                        callback?.onCheck(null)
                    }
                }

                override fun onError(msg: String?) {
                    super.onError(msg)
                    callback?.onCheck(null)
                }
            }
        )

    }

    /**
     * Returns the allowance in minutes and, as side effects, picks activitiesDTO and sets
     * actionType. With no featuresDTO, the previous activitiesDTO is reused.
     */
    private fun getTotalTime(): Long {
        var timePhase = 10L
        featuresDTO?.let {
            if (it.activities.size > 0) {
                activitiesDTO = it.activities[0]
            } else {
                activitiesDTO = ActionEntity.FeaturesDTO.ActivitiesDTO()
                activitiesDTO?.activityId = ""
            }
        }
        activitiesDTO?.let {
            L.d(TAG, "getTotalTime activityType=${it.activityType}")
            if (it.activityType == 1) {
                actionType = 1
                // java.sql.Date.valueOf needs "yyyy-[m]m-[d]d" dates and throws
                // IllegalArgumentException otherwise, which this method does not catch.
                val activityStartTime = java.sql.Date.valueOf(it.activityStartDate).time
                // Extends the end date to its last millisecond, so the end day itself is counted.
                val activityEndTime = java.sql.Date.valueOf(it.activityEndDate).time + oneDay
                val currentTime = System.currentTimeMillis()
                val timeInterval =
                    DateUtil.getDifferenceMinutes(currentTime, activityStartTime)
                val timeInterval2 = DateUtil.getDifferenceMinutes(activityEndTime, currentTime)
                // The window's remaining minutes are used only when now lies inside it; otherwise
                // the fallback of 10 stays.
                if (timeInterval2 > 0 && timeInterval >= 0) {
                    timePhase = timeInterval2
                }
            } else if (it.activityType == 2) {
                actionType = 2
                // Daily-free minutes come straight from the activity, so 0 is possible and makes
                // checks fail.
                timePhase = it.daliyFreeDuration.toLong()
            }
        }

        return timePhase
    }

    /**
     * Runs two minutes after the last tick and subtracts the elapsed whole minutes. For example,
     * 150,000 ms / 60000 = 2, so 10 remaining becomes 8, and the record is saved.
     */
    private fun intervalTime() {
        useTimeEntity?.let { entity ->
            entity.endTime = System.currentTimeMillis()
            var timeInterval = (entity.endTime - entity.intervalStartTime) / 60000
            entity.timeRemaining -= timeInterval
            // Used up: post the event and hand over to endCounting through message 1.
            if (entity.timeRemaining <= 0) {
                entity.timeRemaining = 0L
                EventBus.getDefault().postSticky(SystemEvent(10044, 0))
                handler.sendEmptyMessage(1)
            } else {
                // After endCounting, a tick that is already running still saves but schedules
                // nothing more.
                if (isStartKeepTime) {
                    entity.intervalStartTime = System.currentTimeMillis()
                    // Above two minutes, tick again; otherwise schedule the final end exactly when
                    // the remaining minutes run out.
                    if (entity.timeRemaining > 2) {
                        handler.sendEmptyMessageDelayed(2, 2 * 60 * 1000L)
                    } else {
                        EventBus.getDefault().postSticky(
                            SystemEvent(
                                10046,
                                entity.timeRemaining.toInt()
                            )
                        )
                        handler.sendEmptyMessageDelayed(1, entity.timeRemaining * 60 * 1000L)
                    }
                }
            }
            L.d(TAG, "intervalTime timeRemaining:${entity.timeRemaining}")
            PreferenceUtils.applyString("user_use_time", Gson().toJson(entity))
        }
    }

    /**
     * Stops all pending ticks and timeouts, then re-runs checkMemberUse and charges the minutes
     * since startTime against the record, saving it.
     */
    fun endCounting() {
        isStartKeepTime = false
        // Passing null removes every message, so both the tick and the final timeout are
        // cancelled.
        handler.removeCallbacksAndMessages(null)
        // Members, the device check in Constants and free features have no session to close;
        // isStartKeepTime was cleared already.
        if (Constants.isLenovo() || LocalLoginUtil.instance.isMember()
        ) return
        featuresDTO?.let {
            if (it.isFree == 1) {
                return
            }
        }
        // The charge runs only if the check passes, so a session with nothing left is not charged
        // here.
        checkMemberUse(object : OnCheckMemberUseCallBack {
            override fun onUseCheck(code: Int, isSuccess: Boolean) {
                if (isSuccess) {
                    useTimeEntity?.let {
                        it.isEndReport = true
                        it.endTime = System.currentTimeMillis()
                        // Whole minutes since startCounting set startTime; for example, 7.5
                        // minutes counts as 7.
                        val timeInterval = (it.endTime - it.startTime) / 60000
                        it.totalUsageDuration += timeInterval
                        it.timeRemaining -= timeInterval
                        if (it.timeRemaining <= 0) {
                            it.timeRemaining = 0L
                            EventBus.getDefault().postSticky(SystemEvent(10044, 0))
                        }
                        PreferenceUtils.applyString("user_use_time", Gson().toJson(it))
                        EventBus.getDefault().postSticky(SystemEvent(10040, 0))
                        // Only daily-free activities report a session end to the server.
                        if (actionType == 2) {
                            actionReport(2)
                        }
                    }
                }
            }
        })

    }

    /**
     * Opens a session: checks first, stamps startTime and schedules the tick or the final timeout.
     * The check sets actionType, which is read below.
     */
    fun startCounting() {
        if (Constants.isLenovo() || LocalLoginUtil.instance.isMember()
        ) return
        featuresDTO?.let {
            if (it.isFree == 1) {
                return
            }
        }

        // Set before the check so ticks scheduled from its callback see it as true.
        isStartKeepTime = true
        checkMemberUse(object : OnCheckMemberUseCallBack {
            override fun onUseCheck(code: Int, isSuccess: Boolean) {
                L.d(TAG, "startCounting code=${code},isSuccess${isSuccess} ")
                if (isSuccess) {
                    useTimeEntity?.let {
                        it.startTime = System.currentTimeMillis()
                        // The remaining minutes are capped by DateUtil.get24HourDifferenceMinutes
                        // before scheduling.
                        val get24HourDifferenceMinutes = DateUtil.get24HourDifferenceMinutes()
                        if (it.timeRemaining > get24HourDifferenceMinutes) {
                            it.timeRemaining = get24HourDifferenceMinutes
                        }
                        PreferenceUtils.applyString("user_use_time", Gson().toJson(it))
                        if (actionType == 2) {
                            actionReport(1)
                        }
                        L.d(TAG, "timeRemaining:${it.timeRemaining}")
                        // Same threshold as intervalTime. For example, 5 minutes starts the
                        // two-minute tick, while 2 posts the event and schedules the end after
                        // 120,000 ms.
                        if (it.timeRemaining > 2) {
                            it.intervalStartTime = System.currentTimeMillis()
                            handler.sendEmptyMessageDelayed(2, 2 * 60 * 1000L)
                        } else {
                            L.d(TAG, "timeRemaining:${it.timeRemaining}-----")
                            EventBus.getDefault().postSticky(
                                SystemEvent(
                                    10046,
                                    it.timeRemaining.toInt()
                                )
                            )
                            handler.sendEmptyMessageDelayed(1, it.timeRemaining * 60 * 1000L)
                        }
                    }
                } else {
                    // nothing left today: the cast ends and the "open VIP" dialog shows
                    EventBus.getDefault().postSticky(SystemEvent(10044, 0))
                    EventBus.getDefault().postSticky(SystemEvent(10040, 0))
                }
            }
        })

    }

    /**
     * code carries actionType at the time of the check: 0, 1 or 2.
     */
    interface OnCheckMemberUseCallBack {
        fun onUseCheck(code: Int, isSuccess: Boolean)
    }

    /**
     * Passes the pass/fail result of a report to checkMemberUse.
     */
    interface OnCheckActionCallBack {
        fun onCheck(isSuccess: Boolean)
    }

    /**
     * Receives the "function_mirror" entry, or null when fetching or parsing the actions failed.
     */
    interface OnActionCallBack {
        fun onCheck(featuresDTO: ActionEntity.FeaturesDTO?)
    }

    companion object {
        /**
         * Java callers reach the getter as instance(); SYNCHRONIZED ensures only one MemberUseUtil
         * and one handler are ever created.
         */
        @get:JvmName("instance")
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MemberUseUtil()
        }

        // the form the callers use
        fun getInstance() = instance
    }
}

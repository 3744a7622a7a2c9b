/*
 * Schedules and cancels a repeating wall-clock alarm that wakes the device and starts a service,
 * and formats microsecond counts as text. registerAlarm and cancelAlarm each build a PendingIntent
 * with request code 0 from the caller's intent, so a cancel only reaches an alarm registered with
 * an equal intent.
 */
package com.lenovo.stv.ail.login.util

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import java.util.Calendar
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.ExperimentalTime
import kotlin.time.toDuration

class AlarmUtil {
    companion object {
        private const val TAG = "AlarmUtil"

        fun simpleTime(time: Long): String{
            // Reads time as microseconds, so 1500 becomes "1.5ms".
            val microsecond: Duration = time.toDuration(DurationUnit.MICROSECONDS)
            return microsecond.toString()
        }

        @OptIn(ExperimentalTime::class)
        fun registerAlarm(context: Context, intent: Intent, interval: Long) {
            Log.d(TAG, "registerAlarm() called with: interval = ${(interval.toDuration(
                DurationUnit.MILLISECONDS).toString())}.")
            // From API 26 the target is started as a foreground service; FLAG_UPDATE_CURRENT
            // refreshes the extras of an existing matching PendingIntent.
            val pendingIntent2 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PendingIntent.getForegroundService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            } else {
                PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            }
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = System.currentTimeMillis()
            // The first trigger is now plus the interval truncated to whole seconds: an interval
            // of 90500 ms first fires after 90 s, then every 90500 ms.
            calendar.add(Calendar.SECOND, (interval / 1000).toInt())
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, interval, pendingIntent2)
        }

        @OptIn(ExperimentalTime::class)
        fun cancelAlarm(context: Context, intent: Intent) {
            val pendingIntent2 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PendingIntent.getForegroundService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            } else {
                PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
            }
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.cancel(pendingIntent2)
        }
    }
}

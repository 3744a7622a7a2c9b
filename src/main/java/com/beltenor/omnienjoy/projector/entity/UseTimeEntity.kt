/*
 * Carries a report's usage-time values as mutable, serializable properties that default to zero,
 * empty or false, except totalTime and timeRemaining, which start at 10. No logic links the
 * fields; toString prints every one of them.
 */
package com.beltenor.omnienjoy.projector.entity

import java.io.Serializable

class UseTimeEntity: Serializable {

    var reportId : String = ""
    var timeDay : String = ""
    var intervalStartTime : Long = 0 // 每次
    var startTime : Long = 0
    var endTime : Long = 0
    var isEndReport : Boolean = false
    var totalUsageDuration : Long = 0

    var totalTime = 10L
    var timeRemaining = 10L

    override fun toString(): String {
        return "UseTimeEntity(reportId='$reportId', timeDay='$timeDay', intervalStartTime=$intervalStartTime, startTime=$startTime, endTime=$endTime, isEndReport=$isEndReport, totalUsageDuration=$totalUsageDuration, totalTime=$totalTime, timeRemaining=$timeRemaining)"
    }
}

/*
 * Describes one analytics event as a value object. The constructor copies every argument into a
 * field and turns a null label or userIdClass into "". Every field except networkStatus is final.
 * logEvent writes a readable dump through Logger2 only when debug logging is on, adding one debug
 * line per custom parameter whose name is set. getParamName and getParamValue read the 1-based
 * slots of the attached ParamMap and return "" when there is none.
 */
package app.analytics;

import util.Logger2;

import com.lenovo.lps.reaper.sdk.common.EventLevel;

import java.util.Date;

public final class Event2 {

    /**
     * 事件id
     */
    public final long eventId;

    /**
     * 会话id
     */
    public final int sessionId;

    /**
     * 随机数
     */
    public final int random;

    /**
     * 序列号
     */
    public final int sequence;

    /**
     * 访问数量
     */
    public final int visits;

    /**
     * 事件类别
     */
    public final String category;

    /**
     * 事件操作
     */
    public final String action;

    /**
     * 有关事件的描述
     */
    public final String label;

    /**
     * 事件数值
     */
    public final double value;

    /**
     * 网络状况
     */
    public int networkStatus;

    /**
     * 事件类型
     */
    public final int eventType;

    /**
     * 用户id
     */
    public final String userId;

    /**
     * 用户id所属类型
     */
    public final String userIdClass;

    /**
     * 自定义参数
     */
    public final ParamMap params;

    /**
     * 事件所属屏幕或页面
     */
    public final String screenName;

    /**
     * 日志等级
     */
    public final EventLevel priority;

    /**
     * 时间戳
     */
    public final long timestamp;

    /**
     * 会话开始时间
     */
    public final long sessionFirst;

    /**
     * 上次会话时间
     */
    public final long sessionPrevious;

    /**
     * 当前会话时间
     */
    public final long sessionCurrent;

    /**
     * Stored as given; neither logEvent nor any other method here reads it.
     */
    public final String payload;

    /**
     * Arguments are positional and several share a type, so order matters: the three session times
     * map to sessionFirst, sessionPrevious and sessionCurrent in that order, and sequence comes
     * second to last.
     */
    public Event2(long eventId, int sessionId, int random,
            long sessionFirstAccessTime, long previousSessionTime,
                      long currentSessionFirstAccessTime, long timestamp,
            int visits, String category, String action, String label,
                      double value, int networkStatus, int eventType,
            String userId, String userIdClass, EventLevel priority, ParamMap params,
                      String screenName, int sequence, String payload) {
        this.eventId = eventId;
        this.sessionId = sessionId;
        this.random = random;
        this.visits = visits;
        this.category = category;
        this.action = action;
        // A null label is stored as "", so the log line shows an empty label instead of "null".
        this.label = label == null ? "" : label;
        this.value = value;
        this.networkStatus = networkStatus;
        this.eventType = eventType;
        this.userId = userId;
        // Same null-to-empty rule as label; userId is stored as given, and a null one prints as
        // "null" in the log.
        this.userIdClass = userIdClass == null ? "" : userIdClass;
        this.networkStatus = networkStatus;
        this.sessionFirst = sessionFirstAccessTime;
        this.sessionPrevious = previousSessionTime;
        this.sessionCurrent = currentSessionFirstAccessTime;
        this.timestamp = timestamp;
        this.priority = priority;
        this.params = params;
        this.screenName = screenName;
        this.sequence = sequence;
        this.payload = payload;
    }

    /**
     * 输出到日志系统
     */
    public final void logEvent() {
        // Returning first skips building the long log string when debug output is off.
        if (!Logger2.debugEnabled) {
            return;
        }

        // priority must be non-null here because toString is called on it. timestamp is shown as a
        // Date built from epoch milliseconds, while the three session times are printed as raw
        // numbers.
        Logger2.info(
                "Event",
                "ID:" + eventId + " Priority:" + priority.toString()
                        + " Random:" + random + " UserIdClass:"
                        + userIdClass + " UserId:" + userId
                        + " SessionID:" + sessionId + " Visits:" + visits
                        + " Category:" + category + " Action:" + action
                        + " Label:" + label + " Value:" + value
                        + " NetworkStatus:" + networkStatus
                        + " TimestampEvent:" + new Date(timestamp)
                        + " SessionFirst:" + sessionFirst
                        + " SessionPre:" + sessionPrevious
                        + " SessionCur:" + sessionCurrent);

        // params are only logged when at least one custom parameter name is set
        boolean hasParams = false;
        // Scans the raw arrays at 0-based positions 0 to 4; both null, as left by ParamMap.clear,
        // and "" count as unset.
        if (params != null) {
            for (int i = 0; i < 5; i++) {
                String name = params.names[i];
                if (name != null && name.length() != 0) {
                    hasParams = true;
                    break;
                }
            }
        }

        if (hasParams) {
            // Indexes are 1-based here, since getParamName(i) reads names[i - 1]; e.g. a parameter
            // put at index 3 logs "[Index]3". Slots with empty names are skipped even when others
            // are set.
            for (int i = 1; i <= 5; i++) {
                if (getParamName(i).length() > 0) {
                    Logger2.debug(
                            "SendingEvent",
                            "ID=" + eventId + " Event Param: "
                                    + " [Index]" + i + " [Name]"
                                    + getParamName(i) + " [Value]"
                                    + getParamValue(i));
                }
            }
        }

        // An empty info line closes the event's block in the log.
        Logger2.info("Event", "");
    }

    /**
     * Never returns null: ParamMap.getName yields "" for a null slot or an index outside 1 to 5,
     * which keeps the length check in logEvent from failing.
     */
    public final String getParamName(int index) {
        return params == null ? "" : params.getName(index);
    }

    public final String getParamValue(int index) {
        return params == null ? "" : params.getValue(index);
    }
}

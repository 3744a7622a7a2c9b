/*
 * Plain holder of a marker, substitute logger and arguments for a LogEvent.
 */
package app.log;

import org.slf4j.Marker;
import org.slf4j.helpers.SubstituteLogger;

public class LogMessage implements LogEvent {
    public Marker marker;
    public SubstituteLogger helper;
    public Object[] arguments;
}

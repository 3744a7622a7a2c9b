package app.log;

import org.slf4j.Marker;
import org.slf4j.helpers.h_2;

/**
 * Plain holder: every field is public, mutable and starts as null.
 */
public class LogMessage implements LogEvent {
    public Marker marker;
    public h_2 helper;
    public Object[] arguments;
}

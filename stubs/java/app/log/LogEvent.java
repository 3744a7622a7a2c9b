/*
 * Stand-in: the type app/log/LogMessage (a copy of slf4j's substitute logging event) implements.
 * It stands for slf4j's LoggingEvent, whose getters the emptied copy lacks, so it declares none.
 */
package app.log;

public interface LogEvent {
}

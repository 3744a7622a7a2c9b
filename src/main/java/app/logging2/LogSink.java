/*
 * Logging callback that receives a tag, an int priority, a message and a Throwable for each entry.
 */
package app.logging2;

public interface LogSink extends org.slf4j.c_2 {
    void log(String tag, int priority, String message, Throwable throwable);
}

/*
 * When the class is first initialized, builds a Formatter over a StringBuilder in the default
 * locale and keeps neither.
 */
package app.marker;

import java.util.Formatter;
import java.util.Locale;

public final class FormatUtils {
    static {
        StringBuilder builder = new StringBuilder();
        new Formatter(builder, Locale.getDefault());
    }

    public static final class Holder {}
}

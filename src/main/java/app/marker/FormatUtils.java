package app.marker;

import java.util.Formatter;
import java.util.Locale;

import kotlin.e0_2;

@e0_2
public final class FormatUtils {
    static {
        // Runs once, on class load, with the JVM's default locale.
        StringBuilder builder = new StringBuilder();
        new Formatter(builder, Locale.getDefault());
    }

    @e0_2
    public static final class Holder {}
}

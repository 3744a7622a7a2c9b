package app.function;

import kotlin.Function;
import kotlin.Metadata;

/**
 * A 0-argument lambda that returns a result.
 */
@Metadata
public interface Function0<R> extends Function<R> {
    /**
     * Takes no argument, and the result is typed Object rather than R.
     */
    Object invoke();
}

package app.function;

import kotlin.Function;
import kotlin.Metadata;

/**
 * A 1-argument lambda that returns a result.
 */
@Metadata
public interface Function1<P1, R> extends Function<R> {
    /**
     * The argument and the result are both typed Object.
     */
    Object invoke(Object p1);
}

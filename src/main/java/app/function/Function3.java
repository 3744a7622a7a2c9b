package app.function;

import kotlin.Function;
import kotlin.Metadata;

/**
 * A 3-argument lambda that returns a result.
 */
@Metadata
public interface Function3<P1, P2, P3, R> extends Function<R> {
    /**
     * All three arguments and the result are typed Object.
     */
    Object invoke(Object p1, Object p2, Object p3);
}

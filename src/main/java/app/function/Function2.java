package app.function;

import kotlin.Function;
import kotlin.Metadata;

/**
 * A 2-argument lambda that returns a result.
 */
@Metadata
public interface Function2<P1, P2, R> extends Function<R> {
    /**
     * Both arguments and the result are typed Object.
     */
    Object invoke(Object p1, Object p2);
}

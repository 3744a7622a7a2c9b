package app.function;

import kotlin.Function;
import kotlin.Metadata;

/**
 * A 4-argument lambda that returns a result.
 */
@Metadata
public interface Function4<P1, P2, P3, P4, R> extends Function<R> {
    /**
     * All four arguments and the result are typed Object.
     */
    Object invoke(Object p1, Object p2, Object p3, Object p4);
}

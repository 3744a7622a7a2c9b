package app.function;

import kotlin.Function;
import kotlin.Metadata;

/**
 * A 8-argument lambda that returns a result.
 */
@Metadata
public interface Function8<P1, P2, P3, P4, P5, P6, P7, P8, R> extends Function<R> {
    /**
     * All eight arguments and the result are typed Object.
     */
    Object invoke(Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8);
}

package app.function;

import kotlin.Function;
import kotlin.Metadata;

/**
 * A 6-argument lambda that returns a result.
 */
@Metadata
public interface Function6<P1, P2, P3, P4, P5, P6, R> extends Function<R> {
    /**
     * All six arguments and the result are typed Object.
     */
    Object invoke(Object p1, Object p2, Object p3, Object p4, Object p5, Object p6);
}

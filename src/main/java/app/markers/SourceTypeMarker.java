/*
 * Marks types at source level only, and the compiler drops it, leaving nothing for runtime
 * reflection to find.
 */
package app.markers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(value={ElementType.TYPE})
public @interface SourceTypeMarker {}

/*
 * Documented method annotation kept only in source, so annotation processors and Javadoc see it
 * while compiled bytecode does not.
 */
package app.markers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.SOURCE)
@Target(value={ElementType.METHOD})
public @interface SourceMethodDocumented {}

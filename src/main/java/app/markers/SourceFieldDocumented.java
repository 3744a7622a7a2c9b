/*
 * Documented field annotation that the compiler discards, so neither class files nor reflection
 * see it and only source tools can.
 */
package app.markers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.SOURCE)
@Target(value={ElementType.FIELD})
public @interface SourceFieldDocumented {}

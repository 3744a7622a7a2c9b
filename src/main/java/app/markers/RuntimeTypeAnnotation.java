/*
 * Type-level annotation that is kept at runtime and documented, so Class.isAnnotationPresent can
 * find it on annotated types.
 */
package app.markers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(value={ElementType.TYPE})
public @interface RuntimeTypeAnnotation {}

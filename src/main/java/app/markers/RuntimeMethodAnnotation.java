/*
 * Deprecated method annotation retained at runtime, so Method.getAnnotation can detect it on
 * annotated methods.
 */
package app.markers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Deprecated
@Retention(RetentionPolicy.RUNTIME)
@Target(value={ElementType.METHOD})
public @interface RuntimeMethodAnnotation {}

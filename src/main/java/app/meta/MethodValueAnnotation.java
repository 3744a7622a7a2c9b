/*
 * Documented method annotation retained at runtime whose single string element, named value, can
 * be written unnamed and may be omitted.
 */
package app.meta;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(value=RetentionPolicy.RUNTIME)
@Target(value={ElementType.METHOD})
public @interface MethodValueAnnotation {

    String value() default "";
}

/*
 * Applies to types and methods and appears in their Javadoc, and is written to class files without
 * being visible to reflection at runtime.
 */
package app.markers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target(value={ElementType.TYPE, ElementType.METHOD})
public @interface ClassTypeMethodAnnotation {}

/*
 * Applies to methods and constructors, and CLASS retention keeps it in bytecode only, while
 * @Documented puts it in their Javadoc.
 */
package app.markers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target(value={ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface ClassMethodCtorAnnotation {}

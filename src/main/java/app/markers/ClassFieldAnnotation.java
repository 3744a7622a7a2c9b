/*
 * Documented field annotation that is stored in class files and listed in the Javadoc of annotated
 * fields, but hidden from runtime reflection.
 */
package app.markers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target(value={ElementType.FIELD})
public @interface ClassFieldAnnotation {}

/*
 * Documented method annotation that is stored in class files and shown in Javadoc on annotated
 * methods, while runtime reflection does not see it.
 */
package app.markers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target(value={ElementType.METHOD})
public @interface ClassMethodAnnotation {}

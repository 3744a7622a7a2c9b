/*
 * Method annotation visible to runtime reflection and shown in Javadoc, which lets code query
 * annotated methods through isAnnotationPresent.
 */
package app.markers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(value={ElementType.METHOD})
public @interface RuntimeMethodDocumented {}

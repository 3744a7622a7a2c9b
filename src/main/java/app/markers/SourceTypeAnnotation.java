/*
 * Annotation for types that is available to compile-time tools only and is not written into class
 * files.
 */
package app.markers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(value={ElementType.TYPE})
public @interface SourceTypeAnnotation {}

/*
 * Marks fields or methods for compile-time processing only, and nothing of it reaches class files
 * or reflection.
 */
package app.markers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(value={ElementType.FIELD, ElementType.METHOD})
public @interface SourceFieldMethodMarker {}

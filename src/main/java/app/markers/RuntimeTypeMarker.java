/*
 * Documented annotation for classes, interfaces, enums and annotation types, retained at runtime
 * so reflection can read it from their Class objects.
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
public @interface RuntimeTypeMarker {}

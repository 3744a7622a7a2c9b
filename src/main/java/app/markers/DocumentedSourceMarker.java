/*
 * Documented annotation with no targets and source retention, so the compiler discards it and no
 * declaration can carry it.
 */
package app.markers;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.SOURCE)
@Target(value={})
public @interface DocumentedSourceMarker {}

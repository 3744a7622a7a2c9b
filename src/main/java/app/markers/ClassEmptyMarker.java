/*
 * Documented, class-retained annotation whose empty target list lets no declaration carry it
 * directly.
 */
package app.markers;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target(value={})
public @interface ClassEmptyMarker {}

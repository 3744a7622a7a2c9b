/*
 * Documented annotation that exists only in source, and with an empty target list no declaration
 * can carry it.
 */
package app.markers;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.SOURCE)
@Target(value={})
public @interface SourceDocumentedMarker {}

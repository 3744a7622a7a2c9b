/*
 * Source-retained annotation with no targets, so the compiler drops it and allows no declaration
 * to use it.
 */
package app.markers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(value={})
public @interface SourceEmptyMarker {}

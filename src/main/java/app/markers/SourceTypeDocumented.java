/*
 * Documented type-level annotation retained only in source, so Javadoc and processors see it while
 * class files leave it out.
 */
package app.markers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.SOURCE)
@Target(value={ElementType.TYPE})
public @interface SourceTypeDocumented {}

/*
 * Field annotation for source-level tools only, listed in Javadoc through @Documented but removed
 * from bytecode when compiled.
 */
package app.markers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.SOURCE)
@Target(value={ElementType.FIELD})
public @interface SourceFieldMarker {}

/*
 * Kotlin opt-in requirement annotation, kept in class files but not visible to runtime reflection.
 */
package app.optin;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.RequiresOptIn;

@Documented
@Retention(RetentionPolicy.CLASS)
@RequiresOptIn
public @interface ExperimentalMarker {
}

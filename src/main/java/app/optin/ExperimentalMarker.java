package app.optin;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.RequiresOptIn;
import kotlin.e0_2;
import kotlin.x0_2;

/**
 * A Kotlin opt-in requirement that is kept in class files but hidden from runtime reflection.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@e0_2
@app.annotation.DocumentedMarker
@app.annotation.SourceMarker
@RequiresOptIn
@x0_2
public @interface ExperimentalMarker {
}

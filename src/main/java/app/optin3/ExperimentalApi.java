package app.optin3;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.RequiresOptIn;
import kotlin.e0_2;
import kotlin.x0_2;

import tags.DocumentedMarker;
import tags.SourceMarker;

/**
 * Kotlin callers must opt in; CLASS retention hides this from runtime reflection.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@e0_2
@DocumentedMarker
@SourceMarker
@RequiresOptIn
@x0_2
public @interface ExperimentalApi {}

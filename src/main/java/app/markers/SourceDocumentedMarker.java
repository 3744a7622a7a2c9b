package app.markers;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.e0_2;

import tags.ClassMarker;
import tags.DocumentedMarker;
import tags.SourceMarker;

/**
 * The empty target set forbids direct use on any declaration or type.
 */
@Documented
@e0_2
@ClassMarker
@SourceMarker
@DocumentedMarker
@Retention(RetentionPolicy.SOURCE)
@Target(value={})
public @interface SourceDocumentedMarker {}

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
 * Empty target set: usable on no declaration, despite CLASS retention and Documented.
 */
@Documented
@e0_2
@ClassMarker
@SourceMarker
@DocumentedMarker
@Retention(RetentionPolicy.CLASS)
@Target(value={})
public @interface ClassEmptyMarker {}

package app.markers;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.e0_2;
import kotlin.x0_2;

import tags.ClassMarker;
import tags.DocumentedMarker;
import tags.SourceMarker;

/**
 * Empty target set allows no direct use; SOURCE retention drops it during compilation anyway.
 */
@Documented
@e0_2
@x0_2
@ClassMarker
@SourceMarker
@DocumentedMarker
@Retention(RetentionPolicy.SOURCE)
@Target(value={})
public @interface DocumentedSourceMarker {}

package app.markers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.e0_2;

import tags.ClassMarker;
import tags.DocumentedMarker;
import tags.SourceMarker;

/**
 * Methods only; dropped from class files, so only source tools and Javadoc ever see it.
 */
@Documented
@e0_2
@ClassMarker
@SourceMarker
@DocumentedMarker
@Retention(RetentionPolicy.SOURCE)
@Target(value={ElementType.METHOD})
public @interface SourceMethodDocumented {}

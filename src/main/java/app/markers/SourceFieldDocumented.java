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
 * Fields only; exists just in source, yet Documented makes it appear in generated Javadoc.
 */
@Documented
@e0_2
@ClassMarker
@SourceMarker
@DocumentedMarker
@Retention(RetentionPolicy.SOURCE)
@Target(value={ElementType.FIELD})
public @interface SourceFieldDocumented {}

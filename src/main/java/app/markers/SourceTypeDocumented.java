package app.markers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.e0_2;
import kotlin.x0_2;

import tags.ClassMarker;
import tags.DocumentedMarker;
import tags.SourceMarker;

/**
 * Types only; visible in generated Javadoc and to annotation processors, absent from class files.
 */
@Documented
@e0_2
@x0_2
@ClassMarker
@SourceMarker
@DocumentedMarker
@Retention(RetentionPolicy.SOURCE)
@Target(value={ElementType.TYPE})
public @interface SourceTypeDocumented {}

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
 * Methods only; readable through Method.getAnnotation at runtime and shown in generated Javadoc.
 */
@Documented
@e0_2
@ClassMarker
@SourceMarker
@DocumentedMarker
@Retention(RetentionPolicy.RUNTIME)
@Target(value={ElementType.METHOD})
public @interface RuntimeMethodDocumented {}

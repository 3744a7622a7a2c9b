package app.markers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.e0_2;
import kotlin.x0_2;

import tags.ClassMarker;

/**
 * RUNTIME retention lets reflection read this from methods, the only allowed target.
 */
@e0_2
@kotlin.l_2
@Retention(RetentionPolicy.RUNTIME)
@Target(value={ElementType.METHOD})
@ClassMarker
@x0_2
public @interface RuntimeMethodAnnotation {}

package app.markers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.e0_2;
import kotlin.x0_2;

import tags.ClassMarker;
import tags.SourceMarker;

/**
 * Discarded after compilation; only types may carry it, never methods or fields.
 */
@e0_2
@x0_2
@ClassMarker
@SourceMarker
@Retention(RetentionPolicy.SOURCE)
@Target(value={ElementType.TYPE})
public @interface SourceTypeMarker {}

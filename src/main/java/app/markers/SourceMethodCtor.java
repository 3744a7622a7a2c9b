package app.markers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.e0_2;

import tags.ClassMarker;
import tags.SourceMarker;

/**
 * Methods and constructors only; discarded by the compiler, not Documented.
 */
@e0_2
@ClassMarker
@SourceMarker
@Retention(RetentionPolicy.SOURCE)
@Target(value={ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface SourceMethodCtor {}

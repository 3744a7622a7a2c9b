/*
 * Field-only annotation kept at runtime so reflection can read it, and itself annotated with
 * FieldTargetMarker.
 */
package app.annotations;

import qualifiers.FieldTargetMarker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value={ElementType.FIELD})
@FieldTargetMarker
public @interface FieldAnnotation {}

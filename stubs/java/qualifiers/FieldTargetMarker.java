/*
 * Stand-in: the obfuscated meta-annotation on app/annotations/FieldAnnotation (a library copy);
 * the class it stands for can't be told, and FieldAnnotation needs no member of it.
 */
package qualifiers;

public @interface FieldTargetMarker {
}

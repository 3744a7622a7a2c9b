/*
 * Deprecated annotation for methods only, kept in class files, so runtime reflection never reports
 * it.
 */
package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(value={ElementType.METHOD})
@Deprecated
public @interface ObsoleteMethod {}

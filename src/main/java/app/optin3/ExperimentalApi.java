/*
 * Kotlin opt-in marker that makes callers of annotated APIs opt in explicitly, and it is kept in
 * class files.
 */
package app.optin3;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.RequiresOptIn;

@Documented
@Retention(RetentionPolicy.CLASS)
@RequiresOptIn
public @interface ExperimentalApi {}

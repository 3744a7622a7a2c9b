/*
 * Declares an empty final class with no fields or methods.
 */
package app.optin2;

public final class ApiMarker {
}

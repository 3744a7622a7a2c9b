/*
 * Empty final class with no members, annotations or declared supertypes.
 */
package app.optin;

public final class Sentinel {}

/*
 * Holds no members, and being final it cannot be extended by another class.
 */
package app.marker;

public final class Constants2 {
}

/*
 * Opt-in marker interface whose only member is the empty static nested class Inner.
 */
package app.optin;

@ExperimentalMarker
@kotlin.internal.ContractsDsl
public interface MarkerContainer {

  public static final class Inner {
  }
}

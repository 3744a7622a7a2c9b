/*
 * Empty opt-in marker extending DerivedMarker, alongside ExtendedMarker.
 */
package app.optin;

@ExperimentalMarker
@kotlin.internal.ContractsDsl
public interface StableMarker extends DerivedMarker {
}

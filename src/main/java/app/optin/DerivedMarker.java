/*
 * Empty opt-in marker extending BaseMarker, parent of ExtendedMarker and StableMarker.
 */
package app.optin;

@ExperimentalMarker
@kotlin.internal.ContractsDsl
public interface DerivedMarker extends BaseMarker {
}

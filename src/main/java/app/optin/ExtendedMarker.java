/*
 * Empty opt-in marker extending DerivedMarker, two levels below BaseMarker.
 */
package app.optin;

@ExperimentalMarker
@kotlin.internal.ContractsDsl
public interface ExtendedMarker extends DerivedMarker {
}

/*
 * Empty opt-in marker extending BaseMarker directly, alongside MarkerB.
 */
package app.optin;

@ExperimentalMarker
@kotlin.internal.ContractsDsl
public interface MarkerA extends BaseMarker {
}

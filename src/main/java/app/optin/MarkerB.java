/*
 * Empty opt-in marker extending BaseMarker directly, alongside MarkerA.
 */
package app.optin;

@ExperimentalMarker
@kotlin.internal.ContractsDsl
public interface MarkerB extends BaseMarker {
}

/*
 * Empty marker interface, root of the hierarchy, requiring opt-in through ExperimentalMarker.
 */
package app.optin;

@ExperimentalMarker
@kotlin.internal.ContractsDsl
public interface BaseMarker {
}

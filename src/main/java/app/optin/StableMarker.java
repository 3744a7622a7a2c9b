package app.optin;

import kotlin.e0_2;
import kotlin.x0_2;

/**
 * Despite its name, this interface still needs opt-in through ExperimentalMarker.
 */
@e0_2
@ExperimentalMarker
@kotlin.internal.b
@x0_2
public interface StableMarker extends DerivedMarker {
}

package app.optin;

import kotlin.e0_2;
import kotlin.x0_2;

/**
 * A subtype of DerivedMarker that also needs opt-in through ExperimentalMarker.
 */
@e0_2
@ExperimentalMarker
@kotlin.internal.b
@x0_2
public interface ExtendedMarker extends DerivedMarker {
}

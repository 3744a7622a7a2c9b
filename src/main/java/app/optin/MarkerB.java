package app.optin;

import kotlin.e0_2;
import kotlin.x0_2;

/**
 * A subtype of BaseMarker that needs the same opt-in through ExperimentalMarker.
 */
@e0_2
@ExperimentalMarker
@kotlin.internal.b
@x0_2
public interface MarkerB extends BaseMarker {
}

package app.optin;

import kotlin.e0_2;
import kotlin.x0_2;

/**
 * The root marker interface; using it needs opt-in through ExperimentalMarker.
 */
@e0_2
@ExperimentalMarker
@kotlin.internal.b
@x0_2
public interface BaseMarker {
}

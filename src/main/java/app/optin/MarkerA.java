package app.optin;

import kotlin.e0_2;
import kotlin.x0_2;

/**
 * Kotlin callers must opt in through ExperimentalMarker before using this BaseMarker subtype.
 */
@e0_2
@ExperimentalMarker
@kotlin.internal.b
@x0_2
public interface MarkerA extends BaseMarker {
}

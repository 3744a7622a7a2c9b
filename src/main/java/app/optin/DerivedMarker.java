package app.optin;

import kotlin.e0_2;
import kotlin.x0_2;

/**
 * An intermediate marker between BaseMarker and its subtypes, and it needs opt-in too.
 */
@e0_2
@ExperimentalMarker
@kotlin.internal.b
@x0_2
public interface DerivedMarker extends BaseMarker {
}

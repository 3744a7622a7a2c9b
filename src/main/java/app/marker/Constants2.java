package app.marker;

import kotlin.e0_2;

/**
 * Final and memberless; it cannot be subclassed and holds no state.
 */
@e0_2
public final class Constants2 {
}

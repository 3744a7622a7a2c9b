package app.marker;

import kotlin.e0_2;

/**
 * Final, so it cannot be subclassed; it declares no members.
 */
@e0_2
public final class AppUtils {
}

package app.optin2;

import kotlin.e0_2;

/**
 * Final and empty, with no members; only its annotation carries meaning.
 */
@e0_2
public final class ApiMarker {
}

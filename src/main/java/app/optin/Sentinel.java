package app.optin;

import kotlin.e0_2;

/**
 * An empty final class with no opt-in requirement, unlike the marker interfaces.
 */
@e0_2
public final class Sentinel {}

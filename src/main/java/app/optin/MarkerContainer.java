package app.optin;

import kotlin.e0_2;
import kotlin.x0_2;

/**
 * Needs opt-in through ExperimentalMarker; its nested Inner class carries no marker of its own.
 */
@e0_2
@ExperimentalMarker
@kotlin.internal.b
@x0_2
public interface MarkerContainer {

  @e0_2
  public static final class Inner {
  }
}

/*
 * Memberless holder class that only nests the empty Marker2 interface.
 */
package stub;

import kotlin.Metadata;

@Metadata
public final class StubHolder {

    @Metadata
    public static interface Marker2 {
    }

}

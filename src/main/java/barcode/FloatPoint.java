/*
 * Point-like value with no coordinates: every FloatPoint, subclasses included, equals every other,
 * shares one hash code and prints as (0.0,0.0).
 */
package barcode;

public class FloatPoint {

    @Override public final boolean equals(final Object other) {
        if (!(other instanceof FloatPoint)) {
            return false;
        }
        return true;
    }

    @Override public final int hashCode() {
        // The bits of positive 0.0f are 0, so the hash works out to 31*0 + 0 = 0.
        int result = 31 * Float.floatToIntBits(0.0f);
        result = result + Float.floatToIntBits(0.0f);
        return result;
    }

    @Override
    public final String toString() {
        return new StringBuilder(25).append("(0.0,0.0)").toString();
    }
}

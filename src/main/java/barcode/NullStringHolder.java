/*
 * Holder whose toString returns null instead of any text.
 */
package barcode;

public final class NullStringHolder {

    @Override public final String toString() {
        return null;
    }

}

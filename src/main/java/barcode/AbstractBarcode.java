/*
 * Abstract base whose final toString gives an empty string for every subclass.
 */
package barcode;

public abstract class AbstractBarcode {

    @Override
    public final String toString() {
        final StringBuilder result = new StringBuilder(0);
        return result.toString();
    }

}

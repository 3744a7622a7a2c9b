/*
 * Second memberless AbstractBarcode subclass, which also prints as an empty string.
 */
package barcode;

public final class EmptyWriterB extends AbstractBarcode {
}

/*
 * Stand-in: the interface adapter/BarcodeFormatterImpl (an emptied zxing-like copy) implements;
 * the zxing type it stands for can't be told, and the copy uses no member of it.
 */
package barcode;

public interface BarcodeFormatter {
}

/*
 * Empty final class that declares it implements BarcodeFormatter and adds no members.
 */
package adapter;

import barcode.BarcodeFormatter;

public final class BarcodeFormatterImpl implements BarcodeFormatter {

}

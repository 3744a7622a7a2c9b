/*
 * Encodes text as a barcode by choosing the ZXing writer that matches the requested format and
 * delegating the whole call to it. Eight formats are handled, and a new writer is built on each
 * call, so calls share no state.
 */
package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.oned.UPCAWriter;

import java.util.Map;

import com.google.zxing.qrcode.QRCodeWriter;

public final class BarcodeWriter implements BarcodeEncoder {

    @Override public final BitMatrix encode(
            final String contents,
            final BarcodeFormat format,
            final int width,
            final int height,
            final Map hints) throws WriterException {
        Writer writer;
        // A null format fails here with NullPointerException, since switching on an enum
        // dereferences it.
        switch (format) {
            case EAN_8:
                writer = new EAN8Writer();
                break;
            case EAN_13:
                writer = new EAN13Writer();
                break;
            case UPC_A:
                writer = new UPCAWriter();
                break;
            case QR_CODE:
                writer = new QRCodeWriter();
                break;
            case CODE_39:
                writer = new com.google.zxing.oned.Code39Writer();
                break;
            case CODE_128:
                writer = new Code128Writer();
                break;
            case ITF:
                writer = new ITFWriter();
                break;
            case CODABAR:
                writer = new com.google.zxing.oned.CodaBarWriter();
                break;
            // Formats with no case, for example DATA_MATRIX or PDF_417, are rejected before any
            // encoding starts.
            default:
                throw new IllegalArgumentException("No encoder available for format "
                        + format);
        }
        // Arguments pass through unchanged, so size limits, content rules and WriterException all
        // come from the chosen ZXing writer.
        return writer.encode(contents, format, width, height, hints);
    }

}

/*
 * Contract for turning text into a BitMatrix of a given barcode format and size with optional
 * hints; encoding failures surface as WriterException.
 */
package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

public interface BarcodeEncoder {

    BitMatrix encode(
            String contents,
            BarcodeFormat format,
            int width, int height,
            Map hints
    ) throws WriterException;

}

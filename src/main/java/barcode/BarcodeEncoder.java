package barcode;

import bits.CodeMatrix;

import com.google.zxing.BarcodeFormat;

import java.util.Map;

public interface BarcodeEncoder {

    /**
     * Implementations turn contents into a code matrix for one format and size.
     */
    CodeMatrix encode(
            String contents,
            BarcodeFormat format,
            int width, int height,
            Map hints
    );

}

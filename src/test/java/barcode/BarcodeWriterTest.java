package barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import encodehint.EncodeHints;

import java.util.Map;

import org.junit.Test;

/** BarcodeWriter: the QR matrix for the sign-in code, with the login screen's hints. */
public class BarcodeWriterTest {

    @Test
    public void qrMatrixHasTheRequestedSizeAndCarriesTheText() throws Exception {
        String url = "http://127.0.0.1/lid/qrcode?sn=TV-1&uuid=42";
        BitMatrix matrix = new BarcodeWriter().encode(url, BarcodeFormat.QR_CODE, 300, 300, new EncodeHints().hints);
        assertEquals(300, matrix.getWidth());
        assertEquals(300, matrix.getHeight());
        int[] pixels = new int[300 * 300];
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                pixels[y * 300 + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels)));
        assertEquals(url, new QRCodeReader().decode(image, Map.of(DecodeHintType.PURE_BARCODE, true)).getText());
    }

    @Test
    public void aFormatWithoutAWriterIsRefusedByName() throws Exception {
        try {
            new BarcodeWriter().encode("x", BarcodeFormat.PDF_417, 528, 528, null);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("PDF_417"));
        }
    }
}

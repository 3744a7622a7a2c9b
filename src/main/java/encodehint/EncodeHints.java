/*
 * Bundles ZXing encode hints preset for UTF-8 text, error correction level H (the highest) and a
 * margin of 0, so no quiet zone is added; the bitmap field starts null for callers to fill.
 */
package encodehint;

import android.graphics.Bitmap;

import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;

public class EncodeHints {

    public final EnumMap<EncodeHintType, Object> hints;
    public Bitmap bitmap;

    public EncodeHints() {
        hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 0);
    }

}

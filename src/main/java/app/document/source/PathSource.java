/*
 * Document source that asks the PDF core to build a document from an in-memory byte array, passing
 * the user password through unchanged.
 */
package app.document.source;

import android.content.Context;

import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.PdfDocument;

import java.io.IOException;

public class PathSource implements DocumentSource {

    @Override
    public final PdfDocument createDocument(Context context, PdfiumCore pdfiumCore, String userPassword) throws IOException {
        return pdfiumCore.newDocument((byte[]) null, userPassword);
    }
}

/*
 * Reads a caller-supplied InputStream fully into memory, then has the PDF core parse those bytes
 * into a document with the user password.
 */
package app.document.source;

import android.content.Context;

import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.PdfDocument;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamSource implements DocumentSource {

    public final InputStream stream;

    public StreamSource(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public final PdfDocument createDocument(Context context, PdfiumCore pdfiumCore, String userPassword) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 only at end of stream, which ends the loop, and a 0-byte read writes
        // nothing. The stream is not closed here.
        for (int n; 0 <= (n = this.stream.read(buf)); ) {
            outputStream.write(buf, 0, n);
        }
        return pdfiumCore.newDocument(outputStream.toByteArray(), userPassword);
    }
}

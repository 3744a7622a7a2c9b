/*
 * Opens a read-only ParcelFileDescriptor and passes it, with the user password, to the PDF core,
 * which parses it into a document. Open failures surface as IOException.
 */
package app.document.source;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.PdfDocument;

import java.io.IOException;

public class DescriptorSource implements DocumentSource {

    @Override
    public final PdfDocument createDocument(Context context, PdfiumCore pdfiumCore, String userPassword) throws IOException {
        ParcelFileDescriptor pfd = ParcelFileDescriptor.open(null, ParcelFileDescriptor.MODE_READ_ONLY);
        return pdfiumCore.newDocument(pfd, userPassword);
    }
}

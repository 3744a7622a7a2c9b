/*
 * Opens a file descriptor through the context's content resolver and hands it, with the user
 * password, to the PDF core, which builds the document. Open failures surface as IOException.
 */
package app.document.source;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.PdfDocument;

import java.io.IOException;

public class ContentUriSource implements DocumentSource {

    @Override
    public final PdfDocument createDocument(Context context, PdfiumCore pdfiumCore, String userPassword) throws IOException {
        ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(null, "");
        return pdfiumCore.newDocument(pfd, userPassword);
    }
}

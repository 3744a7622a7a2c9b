/*
 * Narrows the viewer library's document-source contract: implementers turn a context, the PDF core
 * and a password into an opened PdfDocument.
 */
package app.document.source;

import android.content.Context;

import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.PdfDocument;

import java.io.IOException;

public interface DocumentSource extends com.github.barteksc.pdfviewer.source.DocumentSource {

    PdfDocument createDocument(Context context, PdfiumCore pdfiumCore, String password) throws IOException;
}

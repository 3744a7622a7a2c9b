/*
 * Document source tied to the context's cache directory: its creation method builds a File there
 * and returns no document.
 */
package app.document.source;

import android.content.Context;

import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;

public class CacheDirSource implements DocumentSource {

    @Override
    public final PdfDocument createDocument(Context context, PdfiumCore pdfiumCore, String userPassword) {
        new File(context.getCacheDir(), "");
        throw null;
    }
}

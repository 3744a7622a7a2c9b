package app.document.source;

import android.content.Context;

import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.a_2;

import java.io.IOException;

public interface DocumentSource {

    a_2 open(Context context, PdfiumCore pdfiumCore, String password) throws IOException;
}

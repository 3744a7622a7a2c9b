package app.document.source;

import android.content.Context;

import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.a_2;

public class PathSource implements DocumentSource {

    @Override
    public final a_2 open(Context context, PdfiumCore pdfiumCore, String userPassword) {
        return pdfiumCore.i(userPassword, null);
    }
}

package app.document.source;

import android.content.Context;

import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.a_2;

import java.io.File;

public class CacheDirSource implements DocumentSource {

    @Override
    public final a_2 open(Context context, PdfiumCore pdfiumCore, String userPassword) {
        new File(context.getCacheDir(), "");
        throw null;
    }
}

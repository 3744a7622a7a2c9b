package app.document.source;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.a_2;

import java.io.FileNotFoundException;

public class ContentUriSource implements DocumentSource {

    @Override
    public final a_2 open(Context context, PdfiumCore pdfiumCore, String userPassword) throws FileNotFoundException {
        ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(null, "");
        return pdfiumCore.h(pfd, userPassword);
    }
}

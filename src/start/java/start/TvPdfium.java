package start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.shockwave.pdfium.util.Size;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.InflaterInputStream;

/**
 * Stand-in for pdfium, the TV's PDF renderer, whose native library (pdfium-android's) is built for Android only:
 * the native methods of PdfiumCore that android-pdf-viewer reaches when it opens, lays out, draws and closes a
 * document. Opening reads the bytes it is given: the pages of the document's page tree (its objects, and those
 * packed in its object streams), each the size of its /MediaBox, or of the nearest one above it in the tree; a
 * file that is not a PDF or holds no page is refused with an IOException, as pdfium refuses it. A page is drawn
 * as a plain white page: no text or pictures (the renderer's part), no meta texts, bookmarks or links.
 */
@Implements(className = "com.shockwave.pdfium.PdfiumCore")
public class TvPdfium {
    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b(.*?)endobj", Pattern.DOTALL);
    private static final Pattern OBJECT_STREAM = Pattern.compile("/Type\\s*/ObjStm.*?stream\\r?\\n(.*)endstream", Pattern.DOTALL);
    private static final Pattern FIRST = Pattern.compile("/First\\s+(\\d+)");
    private static final Pattern ROOT = Pattern.compile("/Root\\s+(\\d+)\\s+\\d+\\s+R");
    private static final Pattern PAGES = Pattern.compile("/Pages\\s+(\\d+)\\s+\\d+\\s+R");
    private static final Pattern KIDS = Pattern.compile("/Kids\\s*\\[([^\\]]*)\\]");
    private static final Pattern REFERENCE = Pattern.compile("(\\d+)\\s+\\d+\\s+R");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-+.\\d]+)\\s+([-+.\\d]+)\\s+([-+.\\d]+)\\s+([-+.\\d]+)\\s*\\]");
    /** A page with no /MediaBox in its tree is US Letter, in points. */
    private static final float[] LETTER = {612, 792};
    private static final AtomicLong HANDLES = new AtomicLong();
    /** Each open document's pages: width and height in points. */
    private static final Map<Long, List<float[]>> DOCUMENTS = new ConcurrentHashMap<>();

    @Implementation
    protected long nativeOpenMemDocument(byte[] data, String password) throws IOException {
        String pdf = new String(data, StandardCharsets.ISO_8859_1);
        List<float[]> pages = new ArrayList<>();
        if (pdf.startsWith("%PDF-")) {
            Map<String, String> objects = objects(pdf);
            String catalog = null;
            for (Matcher root = ROOT.matcher(pdf); root.find(); ) {
                catalog = objects.get(root.group(1));
            }
            Matcher tree = PAGES.matcher(catalog == null ? "" : catalog);
            if (tree.find()) {
                collect(objects, tree.group(1), LETTER, pages, new HashSet<>());
            }
        }
        if (pages.isEmpty()) {
            throw new IOException("cannot create document: not a PDF, or no page in it");
        }
        long document = HANDLES.incrementAndGet();
        DOCUMENTS.put(document, pages);
        return document;
    }

    @Implementation
    protected void nativeCloseDocument(long document) {
        DOCUMENTS.remove(document);
    }

    @Implementation
    protected int nativeGetPageCount(long document) {
        return DOCUMENTS.get(document).size();
    }

    @Implementation
    protected Size nativeGetPageSizeByIndex(long document, int index, int dpi) {
        float[] page = DOCUMENTS.get(document).get(index);
        return new Size((int) (page[0] * dpi / 72), (int) (page[1] * dpi / 72));
    }

    @Implementation
    protected void nativeRenderPageBitmap(long page, Bitmap bitmap, int dpi, int startX, int startY, int width, int height, boolean annotations) {
        Paint paper = new Paint();
        paper.setColor(Color.WHITE);
        new Canvas(bitmap).drawRect(startX, startY, startX + width, startY + height, paper);
    }

    /** The document's objects by number: those in the file, then those packed in its object streams. */
    private static Map<String, String> objects(String pdf) throws IOException {
        Map<String, String> objects = new HashMap<>();
        for (Matcher object = OBJECT.matcher(pdf); object.find(); ) {
            objects.put(object.group(1), object.group(2));
        }
        for (String body : new ArrayList<>(objects.values())) {
            Matcher stream = OBJECT_STREAM.matcher(body);
            if (!stream.find()) {
                continue;
            }
            String content = body.contains("/FlateDecode") ? new String(new InflaterInputStream(new ByteArrayInputStream(
                    stream.group(1).getBytes(StandardCharsets.ISO_8859_1))).readAllBytes(), StandardCharsets.ISO_8859_1) : stream.group(1);
            Matcher first = FIRST.matcher(body);
            int start = first.find() ? Integer.parseInt(first.group(1)) : 0;
            // the stream's head: each packed object's number and its offset after /First
            String[] head = content.substring(0, start).trim().split("\\s+");
            for (int i = 0; i + 1 < head.length; i += 2) {
                int end = i + 3 < head.length ? start + Integer.parseInt(head[i + 3]) : content.length();
                objects.putIfAbsent(head[i], content.substring(start + Integer.parseInt(head[i + 1]), end));
            }
        }
        return objects;
    }

    /** The pages under a node of the page tree, in their order, each with its /MediaBox or the nearest one above it. */
    private static void collect(Map<String, String> objects, String number, float[] box, List<float[]> pages, Set<String> seen) {
        String node = objects.get(number);
        if (node == null || !seen.add(number)) {
            return;
        }
        Matcher media = MEDIA_BOX.matcher(node);
        if (media.find()) {
            box = new float[]{Math.abs(Float.parseFloat(media.group(3)) - Float.parseFloat(media.group(1))),
                    Math.abs(Float.parseFloat(media.group(4)) - Float.parseFloat(media.group(2)))};
        }
        Matcher kids = KIDS.matcher(node);
        if (!kids.find()) {
            pages.add(box);
            return;
        }
        for (Matcher kid = REFERENCE.matcher(kids.group(1)); kid.find(); ) {
            collect(objects, kid.group(1), box, pages, seen);
        }
    }
}

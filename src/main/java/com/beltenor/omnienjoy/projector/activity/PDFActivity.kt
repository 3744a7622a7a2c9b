/*
 * Shows a PDF fetched from the URL in the launching intent's "url" extra, with the "title" extra
 * as its heading. The URL stream is opened on a background AsyncTask. The main thread then hands
 * that stream to the PDFView, scaled to fit the width. D-pad up and down keys scroll the view 100
 * px per press and jump a page at every multiple of 1600 px. The listener callbacks only log.
 */
package com.beltenor.omnienjoy.projector.activity

import app.document.source.StreamSource
import android.graphics.Canvas
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.beltenor.common.L
import com.beltenor.omnienjoy.projector.R
import java.io.IOException
import java.io.InputStream
import java.net.URL
import com.github.barteksc.pdfviewer.listener.OnDrawListener
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.listener.OnRenderListener

class PDFActivity : BaseActivity(), OnPageChangeListener, OnLoadCompleteListener, OnDrawListener, OnRenderListener, OnErrorListener, OnPageErrorListener {
    private val TAG = "PDFActivity"
    /**
     * Lazy, so the lookup runs on first use, after setContentView has inflated the layout.
     */
    private val pdfView by lazy { findViewById<PDFView>(R.id.pdfView) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdfactivity)
        L.e(TAG, "onCreate")
        val url = intent.getStringExtra("url")
        val title = intent.getStringExtra("title")
        findViewById<TextView>(R.id.txt_title).text = "" + title

        pdfView.setMaxZoom(3.0f)
        L.e(TAG, "url:" + url)
        val txtNothing = findViewById<View>(R.id.txt_nothing)
        // With no URL there is nothing to show, so the activity closes before any network work
        // starts.
        if (TextUtils.isEmpty(url)) {
            finish()
            return
        }
        txtNothing.visibility = View.GONE
        // One-slot holder so the stream opened on the worker thread reaches onPostExecute on the
        // main thread; it stays null if openStream throws.
        val inputStreams = arrayOfNulls<InputStream?>(1)
        object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                try {
                    val ins = URL(url).openStream()
                    inputStreams[0] = ins
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                return null
            }

            override fun onPostExecute(result: Void?) {
                super.onPostExecute(result)
                // The download can finish after the user has left, so the stream is closed and
                // nothing is loaded into the view.
                if (isFinishing || isDestroyed) {
                    try {
                        inputStreams[0]?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    return
                }
                // Only onLoad, onPageChange and onError are registered here, all pointing back to
                // this activity.
                val configurator = pdfView.fromSource(StreamSource(inputStreams[0]))
                configurator.pageFitPolicy(FitPolicy.WIDTH)
                configurator.onLoad(this@PDFActivity)
                configurator.onPageChange(this@PDFActivity)
                configurator.onError(this@PDFActivity)
                configurator.load()
            }
        }.execute()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        L.e(
            TAG, "onKeyDown keyCode=" + keyCode + " ," +
                    "event=" + event?.action + " ," +
                    "pageCurrent=" + pageCurrent + ", scrollY=" + pdfView.scrollY
        )
        // every 1600 px of scrolling crosses a page boundary
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                // Pressing up from 0 gives -100, which fails the check below, and the block after
                // the when then resets scrollY to 0.
                scrollY -= 100.0f
                // Each press moves 100 px, so a 1600 px multiple comes every 16 presses;
                // --pageCurrent passes the page after decrementing.
                if (scrollY >= 0 && scrollY.toInt() % 1600 == 0) {
                    pdfView.jumpTo(--pageCurrent, true)
                }
            }

            KeyEvent.KEYCODE_DPAD_DOWN -> {
                scrollY += 100.0f
                // For example, the 16th press down from 0 reaches 1600, passes page 1 and leaves
                // pageCurrent at 1.
                if (scrollY.toInt() % 1600 == 0) {
                    pdfView.jumpTo(++pageCurrent, true)
                }
            }
        }

        //滑动
        if (scrollY >= 0) {
            // Keys other than up and down leave scrollY unchanged, but the view is still moved to
            // the current offset.
            pdfView.setScrollY(scrollY.toInt())
            pdfView.moveTo(0f, scrollY, true)
        } else {
            // Negative offsets are clamped to 0 without moving the view.
            scrollY = 0.0f
        }

        L.e(TAG, "scrollY=" + scrollY + ", pdfView.scrollY=" + pdfView.scrollY)
        // Returning the super result lets the default key handling run as well.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Page index given to jumpTo; only the up and down key branches change it.
     */
    private var pageCurrent: Int = 0


    /**
     * Tracked vertical offset in px, kept in steps of 100 by the key handler.
     */
    var scrollY = 0f
    override fun onInitiallyRendered(nbPages: Int) {
        L.e(TAG, "onInitiallyRendered nbPages=" + nbPages)
    }

    override fun onPageChanged(page: Int, pageCount: Int) {
        L.e(TAG, "onPageChanged page=" + page + "  pageCount=" + pageCount)
    }

    override fun onPageError(page: Int, t: Throwable?) {
        L.e(TAG, "onPageError page=" + page + "  t=" + t)
    }

    override fun loadComplete(nbPages: Int) {
        L.e(TAG, "loadComplete nbPages=" + nbPages)
    }

    override fun onError(t: Throwable?) {
        L.e(TAG, "onError t=" + t)
    }

    override fun onLayerDrawn(canvas: Canvas?, pageWidth: Float, pageHeight: Float, displayedPage: Int) {
        L.e(TAG, "onLayerDrawn pageWidth=" + pageWidth)
    }

    /**
     * Finishes the activity when the view with id img_left is clicked; views with any other id are
     * ignored.
     */
    fun onClick(view: View) {
        if (view.id == R.id.img_left) {
            finish()
        }
    }
}

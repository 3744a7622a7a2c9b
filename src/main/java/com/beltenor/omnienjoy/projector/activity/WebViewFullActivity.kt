/*
 * Shows a title bar and a full-screen WebView for a url passed in the intent, but only loads that
 * url, or later http(s) links, when it matches an entry of javaScriptEnabled under matchesAllowed.
 * onCreate reads the extras, stores size, then calls init, which sets up the WebView and its
 * client before any load happens. The client sends payment, mail and phone links to other apps
 * through ACTION_VIEW intents and drops web links that are not on the list. Network images are
 * blocked while a page loads and unblocked when it finishes.
 */
package com.beltenor.omnienjoy.projector.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.beltenor.common.L
import com.beltenor.omnienjoy.projector.R
import com.beltenor.omnienjoy.projector.databinding.ActivityWebViewFullBinding

class WebViewFullActivity : BaseActivity() {

    /**
     * Copied from the "size" extra in onCreate before init runs; only the value 1 changes
     * anything, doubling text zoom to 200.
     */
    private var size = 0

    private lateinit var binding: ActivityWebViewFullBinding

    @SuppressLint("SetJavaScriptEnabled")
    fun init(url: String?) {
        val loadUrl: String = url ?: ""
        binding.wbView.setBackgroundColor(getColor(R.color.white))
        val background: Drawable? = binding.wbView.getBackground()
        // 255 makes the white background fully opaque.
        background?.alpha = 255
        for (enabledUrl: String in javaScriptEnabled) {
            for (item: String in javaScriptEnabled) {
                if (matchesAllowed(loadUrl, item)) {
                    binding.wbView.settings.javaScriptEnabled = true
                    break
                }
            }
        }
        binding.wbView.settings.setSupportMultipleWindows(true)
        binding.wbView.settings.javaScriptCanOpenWindowsAutomatically = true
        // Exposes JsObject to page scripts as "android"; only pages that run with JavaScript
        // enabled can call it.
        binding.wbView.addJavascriptInterface(JsObject(), "android")
        binding.wbView.settings.setSupportZoom(true)
        binding.wbView.settings.useWideViewPort = true
        //下面是WebView的优化配置
        binding.wbView.settings.loadWithOverviewMode = true
        if (size == 1) {
            binding.wbView.settings.textZoom = 200
        }
        binding.wbView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        binding.wbView.settings.setDatabaseEnabled(true)
        // Images are held back during load and unblocked in onPageFinished;
        // loadsImagesAutomatically stays true so they fetch once unblocked.
        binding.wbView.settings.blockNetworkImage = true
        binding.wbView.settings.loadsImagesAutomatically = true
        binding.wbView.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        binding.wbView.settings.domStorageEnabled = true
        binding.wbView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        binding.wbView.isHorizontalScrollBarEnabled = false
        binding.wbView.isVerticalScrollBarEnabled = false
        binding.wbView.webViewClient = object : WebViewClient() {
            // Returning true stops the WebView from handling the url itself; false lets it load
            // normally.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                L.e("WebViewFullActivity shouldOverrideUrlLoading url=" + url)
                try {
                    // If no app handles the intent, startActivity throws, so a toast is shown and
                    // the navigation is still consumed.
                    if (url.contains("weixin://") || url.contains("alipays://") ||
                        url.startsWith("mailto:") || url.startsWith("tel:")
                    ) {
                        val intent =
                            Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                        return true
                    }
                } catch (e: Exception) {
                    Toast.makeText(this@WebViewFullActivity, "No app available to open this link", Toast.LENGTH_SHORT).show()
                    return true
                }
                // Matches "http:" anywhere in the string, not just as the scheme. Such urls are
                // always consumed: they are reloaded here only if allowed, otherwise ignored with
                // no message.
                if (url.contains("http:") || url.contains("https:")) {
                    if (javaScriptEnabled.any { matchesAllowed(url, it) }) {
                        binding.wbView.loadUrl(url)
                    }
                    return true
                }
                return false
            }

            override fun onPageFinished(
                view: WebView,
                url: String,
            ) {
                super.onPageFinished(view, url)
                L.e("WebViewFullActivity onPageFinished url=" + url)
                //页面加载结束，再次开启图片加载
                view.settings.blockNetworkImage = false
                // 清缓存
                view.clearCache(true)
            }

            override fun onReceivedError(
                webView: WebView,
                webResourceRequest: WebResourceRequest,
                webResourceError: WebResourceError
            ) {
                super.onReceivedError(webView, webResourceRequest, webResourceError)
                L.e("--------onReceivedError-------")
            }
        }
    }

    private fun matchesAllowed(url: String, item: String): Boolean {
        for (scheme in arrayOf("https://", "http://", "file://")) {
            val base = scheme + item
            // Indexing base.length cannot go out of range here, because startsWith plus inequality
            // means url is longer than base.
            if (url == base || (url.startsWith(base) && url[base.length] in "/?#")) {
                return true
            }
        }
        return false
    }

    /**
     * js执行android方法
     */
    inner class JsObject @SuppressLint("JavascriptInterface") constructor() {
        /**
         * Called from page script as android.jsAndroid(msg); shows msg as a long toast centred on
         * screen.
         */
        @JavascriptInterface
        fun jsAndroid(msg: String) {
            val toast = Toast.makeText(this@WebViewFullActivity, msg, Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }
    }

    private val javaScriptEnabled = arrayOf<String>(
        "www.vendor.example",
        "support.vendor.example",
        "tb-tst5.vendor.example",
        "m.vendor-cn.example", "cloud-pay.mbgtest.vendor-mm.example",
        "/android_asset",
        "gw.alipayobjects.com",
        "mclient.alipay.com",
        "wx.tenpay.com",
        "weixin://",
        "alipays://",
        "mailto://",
        "tel://",
        "bizoss.projector-service.example",
        "github.com",
        "www.apache.org",
        "opensource.org",
        "api.17tv.com",
        "legal.vendor.example",
        "docs.vendor.example",

        )

    /**
     * size must be read before init, since init checks it for text zoom. init runs even for an
     * empty url, so the WebView is set up but left blank.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebViewFullBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val url: String? = intent.getStringExtra("url")
        val title: String? = intent.getStringExtra("title")
        size = intent.getIntExtra("size", 0)
        binding.txtTitle.setText(title)
        // The back image closes this screen.
        binding.imgLeft.setOnClickListener({ v: View? -> finish() })

        L.e("WebViewFullActivity onCreate url:$url")
        init(url)
        if (TextUtils.isEmpty(url)) {
            return
        }
        for (enabledUrl: String in javaScriptEnabled) {
            if (matchesAllowed(url!!, enabledUrl)) {
                binding.wbView.loadUrl(url)
                break
            }
        }
    }


    /**
     * Closes the screen the same way the imgLeft click does.
     */
    fun onBack(view: View) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}

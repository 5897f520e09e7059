/*
 * Shows a page in a WebView that is created in code and fills the root of activity_webview, with
 * JavaScript and DOM storage turned on. The "title" extra becomes the activity title, or an empty
 * one if it is missing. The "url" extra is loaded if it is present. Back steps through the page
 * history before it finishes, and onDestroy tears the view down.
 */
package com.im.halochat.ui.mine

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.im.halochat.R

/**
 * 通用网页页: intent 带 "title" 和 "url"
 */
class WebViewActivity : AppCompatActivity() {

    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        title = intent.getStringExtra("title") ?: ""
        val web = WebView(this)
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        // Setting a plain WebViewClient keeps link navigation inside this view.
        web.webViewClient = WebViewClient()
        // The layout's root is the first child of the content frame and must be a ViewGroup for
        // this cast.
        findViewById<FrameLayout>(android.R.id.content).getChildAt(0).let { root ->
            (root as ViewGroup).addView(
                web,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
        webView = web
        intent.getStringExtra("url")?.let { web.loadUrl(it) }
        // 网页内可后退时先后退
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (web.canGoBack()) web.goBack() else finish()
            }
        })
    }

    override fun onDestroy() {
        webView?.destroy()
        webView = null
        super.onDestroy()
    }
}

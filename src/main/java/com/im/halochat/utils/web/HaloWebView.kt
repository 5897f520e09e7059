package com.im.halochat.utils.web

import android.annotation.SuppressLint
import android.content.Context
import android.content.MutableContextWrapper
import android.view.ViewGroup
import android.webkit.WebView

/**
 * The pooled WebView of the H5 pages. Its context is a MutableContextWrapper, so a pooled
 * instance can be moved between the activity showing it and the application while it waits.
 */
@SuppressLint("SetJavaScriptEnabled")
class HaloWebView(context: Context) : WebView(context) {

    /**
     * Set by reset(): the blank page loaded to clear the view is dropped from the history once it
     * has loaded (checkAndClearHistory).
     */
    private var clearHistoryPending = false

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.mediaPlaybackRequiresUserGesture = false
    }

    fun setActivityContext(context: Context) {
        (this.context as? MutableContextWrapper)?.baseContext = context
    }

    /**
     * Back to an empty page with no history, ready to be reused.
     */
    fun reset() {
        stopLoading()
        clearHistoryPending = true
        loadUrl("about:blank")
        clearHistory()
    }

    fun checkAndClearHistory() {
        if (clearHistoryPending) {
            clearHistoryPending = false
            clearHistory()
        }
    }

    fun release() {
        stopLoading()
        (parent as? ViewGroup)?.removeView(this)
        setActivityContext(context.applicationContext)
        removeAllViews()
        destroy()
    }
}

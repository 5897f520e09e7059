package com.im.halochat.utils.web

import android.annotation.SuppressLint
import android.content.Context
import android.content.MutableContextWrapper
import android.view.ViewGroup
import android.webkit.WebView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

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

    private var lifecycleOwner: LifecycleOwner? = null
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) = this@HaloWebView.onResume()
        override fun onPause(owner: LifecycleOwner) = this@HaloWebView.onPause()
        override fun onDestroy(owner: LifecycleOwner) {
            owner.lifecycle.removeObserver(this)
            if (lifecycleOwner === owner) lifecycleOwner = null
        }
    }

    /**
     * Pauses and resumes the page with the screen showing it (one owner at a time).
     */
    fun bindLifecycle(owner: LifecycleOwner) {
        lifecycleOwner?.lifecycle?.removeObserver(lifecycleObserver)
        lifecycleOwner = owner
        owner.lifecycle.addObserver(lifecycleObserver)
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
        lifecycleOwner?.lifecycle?.removeObserver(lifecycleObserver)
        lifecycleOwner = null
        stopLoading()
        (parent as? ViewGroup)?.removeView(this)
        setActivityContext(context.applicationContext)
        removeAllViews()
        destroy()
    }
}

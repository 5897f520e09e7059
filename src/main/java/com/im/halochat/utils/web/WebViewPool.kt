/*
 * Keeps HaloWebView instances for reuse. It holds a queue of prewarmed views, a list of views in
 * use, and an id-keyed binding with a reverse map that lets a page be reopened with its state
 * intact. Views are built on a MutableContextWrapper over the application context, so obtain can
 * switch them to an Activity context and recycle can switch them back. Callers prepare, obtain by
 * id, then recycle with or without clearing state, and destroy releases everything.
 */
package com.im.halochat.utils.web

import android.content.Context
import android.content.MutableContextWrapper
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebStorage
import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.im.halochat.utils.Constance
import com.im.halochat.utils.LocalDataHelper
import java.util.ArrayDeque

/**
 * WebView 池化管理器
 * 用于缓存 HaloWebView 实例，提高 H5 页面预渲染和打开速度。
 */
object WebViewPool {
    private const val DEFAULT_MAX_SIZE = 1
    private var maxSize = DEFAULT_MAX_SIZE
    private val availablePool = ArrayDeque<HaloWebView>()
    private val activePool = mutableListOf<HaloWebView>()
    /**
     * boundPool and webViewToIdMap are kept in step: obtain adds each binding to both, and recycle
     * and destroy remove it from both.
     */
    private val boundPool = mutableMapOf<String, HaloWebView>()
    private val webViewToIdMap = mutableMapOf<HaloWebView, String>()

    fun setMaxSize(size: Int) {
        maxSize = size
    }

    /**
     * 预渲染一个实例，提前执行 new WebView() 和内部初始化代码
     */
    fun prepare(context: Context) {
        // prepare queues at most one prewarmed view, because it does nothing while the queue is
        // non-empty.
        if (availablePool.isEmpty()) {
            availablePool.offer(createWebView(context))
        }
    }

    /**
     * 获取一个 HaloWebView 实例
     * @param context Activity 上下文
     * @param id 唯一标识符，当提供时，如果能找到绑定池中的实例则直接返回
     * @return 返回 Pair(WebView实例, 是否为池化提取的预加载页面)
     */
    fun obtain(context: Context, id: String): Pair<HaloWebView, Boolean> {
        // A bound view is returned as it is, and true tells the caller it already holds a page;
        // the contains check keeps it from entering activePool twice.
        boundPool[id]?.let { webView ->
            webView.setActivityContext(context)
            if (!activePool.contains(webView)) {
                activePool.add(webView)
            }
            return Pair(webView, true)
        }

        // Otherwise the prewarmed view is taken, or a new one is built, and its context wrapper is
        // pointed at the caller's Activity.
        val webView = if (availablePool.isNotEmpty()) {
            availablePool.poll()
        } else {
            createWebView(context)
        }?.apply {
            setActivityContext(context)
        } ?: createWebView(context)

        // 有 id 时绑定，并置于活动池
        if (id.isNotEmpty()) {
            // An empty id skips binding, so the view can never be found by id again.
            boundPool[id] = webView
            webViewToIdMap[webView] = id
        }
        activePool.add(webView)

        return Pair(webView, false)
    }

    /**
     * 回收 WebView
     * @param webView 要回收的实例
     * @param clearState 是否彻底清理状态
     */
    fun recycle(webView: HaloWebView, clearState: Boolean = true) {
        if (clearState) {
            // With clearState, the binding is dropped first, so the checks below treat the view as
            // unbound.
            webViewToIdMap.remove(webView)?.let { boundPool.remove(it) }
        }
        
        // 从活跃池移除
        if (!activePool.remove(webView)) {
            // 不在活跃池中且未绑定 id 时直接释放
            if (!webViewToIdMap.containsKey(webView)) {
                // A view that is not in use is released only if it is unbound; a bound view stays
                // cached for the next obtain.
                webView.release()
            }
            return 
        }

        // 移除父容器引用，防止内存泄漏
        (webView.parent as? ViewGroup)?.removeView(webView)

        if (clearState) {
            webView.reset()
            webView.release()
        } else {
            // Without clearing, the view keeps its binding but points back at the application
            // context, so the Activity is no longer referenced.
            val applicationContext = webView.context.applicationContext
            webView.setActivityContext(applicationContext)
        }
    }

    private fun createWebView(context: Context): HaloWebView {
        val contextWrapper = MutableContextWrapper(context.applicationContext)
        return HaloWebView(contextWrapper)
    }

    /**
     * 销毁池并释放所有实例
     */
    fun destroy() {
        // Bound views that are also active are skipped here, because the activePool loop below
        // releases them, so no view is released twice.
        boundPool.values.filterNot { activePool.contains(it) }.forEach { it.release() }
        boundPool.clear()
        webViewToIdMap.clear()
        availablePool.forEach { it.release() }
        availablePool.clear()
        activePool.forEach { it.release() }
        activePool.clear()
    }

    /**
     * 账号改变时，进行WebView 缓存目录切换，清空所有缓存资源
     */
    fun switchWebViewCacheDir() {
        // The idToken256 saved on the last switch is compared with the current one. A mismatch
        // wipes cookies, web storage and the caches of bound views, then saves the new token.
        val token = LoginSdk.instance.currentIdToken256
        if (LocalDataHelper.getInstance(Constance.context)
                .getString("idToken256", "") != token) {
            //账号有变化，清空当前 chache
            CookieManager.getInstance().removeAllCookies(null)
            WebStorage.getInstance().deleteAllData()
            boundPool.forEach {
                it.value.clearCache(true)
            }
            LocalDataHelper.getInstance(Constance.context)
                .putString("idToken256", token)
        }
    }

}

/*
 * Suspends the caller until whoever watches these two Compose states completes the published
 * deferred. The result is the map, or null, that they supply.
 */
package com.im.halochat.ui.compose.web

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CompletableDeferred

/**
 * Bridge 请求处理器：创建 CompletableDeferred 并等待原生层返回参数
 */
class RequestHandler(
    private val bridgeShareDeferred: MutableState<CompletableDeferred<Map<String, List<String>>?>?>,
    private val bridgeShareUrl: MutableState<String?>
) {
    suspend operator fun invoke(url: String): Map<String, List<String>>? {
        val deferred = CompletableDeferred<Map<String, List<String>>?>()
        // The deferred is stored before the URL, so anyone reacting to the new URL already finds
        // the matching deferred.
        bridgeShareDeferred.value = deferred
        bridgeShareUrl.value = url
        return deferred.await()
    }
}

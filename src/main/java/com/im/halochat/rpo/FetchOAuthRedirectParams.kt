/*
 * Walks an OAuth redirect chain one hop at a time on the IO dispatcher, reading Location headers
 * itself so the code can be taken from an intermediate redirect. Each hop first checks the current
 * URL for a code, then issues a GET with ChatRpo.oauthClient. The walk stops on a non-redirect
 * response, an empty Location, or a Location under the app's redirect URI that carries a code. Any
 * exception, or using up ChatRpo.MAX_REDIRECTS hops, yields null.
 */
package com.im.halochat.rpo

import com.im.halochat.utils.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * 手动处理重定向链，从重定向 URL 中提取 code、scope、state 参数。
 */
suspend fun fetchOAuthRedirectParams(redirectUrl: String): Triple<String?, String?, String?>? {
    return withContext(Dispatchers.IO) {
        try {
            LogUtil.d(ChatRpo.LOG_TAG, "[FetchParams] 开始获取授权码, URL: $redirectUrl", true)
            val oAuthRedirectUri = ChatRpo.getOAuthRedirectUri()
            var currentUrl = redirectUrl
            for (attempt in 0 until ChatRpo.MAX_REDIRECTS) {
                val directParams = ChatRpo.extractOAuthParams(currentUrl)
                if (!directParams.first.isNullOrEmpty()) {
                    LogUtil.d(
                        ChatRpo.LOG_TAG,
                        "[FetchParams] 从 URL 获取到参数: code=***, scope=${directParams.second}, state=${directParams.third}",
                        true
                    )
                    return@withContext directParams
                }

                val request = Request.Builder()
                    .url(currentUrl)
                    .get()
                    .build()
                val response = ChatRpo.oauthClient.newCall(request).execute()
                // A non-3xx status ends the walk; the code is read from response.request.url, and
                // only a non-empty code counts as success.
                if (response.code !in 300..399) {
                    val finalUrl = response.request.url.toString()
                    response.close()
                    val finalParams = ChatRpo.extractOAuthParams(finalUrl)
                    // A null or empty code is logged as is, while a real code is masked.
                    val maskedCode = if (finalParams.first.isNullOrEmpty()) finalParams.first else "***"
                    LogUtil.d(ChatRpo.LOG_TAG, "[FetchParams] 最终 URL 参数: code=$maskedCode", true)
                    return@withContext if (!finalParams.first.isNullOrEmpty()) finalParams else null
                }

                val location = response.header("Location").orEmpty()
                // The response is closed before any break or further hop, releasing its
                // connection.
                response.close()
                if (location.isEmpty()) {
                    LogUtil.d(ChatRpo.LOG_TAG, "[FetchParams] 重定向但 Location 为空", true)
                    break
                }

                val locationParams = ChatRpo.extractOAuthParams(location)
                // A code in a Location outside the redirect URI does not end the walk; that
                // Location is followed as the next hop instead.
                if (location.startsWith(oAuthRedirectUri) && !locationParams.first.isNullOrEmpty()) {
                    LogUtil.d(ChatRpo.LOG_TAG, "[FetchParams] 从 Location 获取到参数: code=***", true)
                    return@withContext locationParams
                }
                // The next hop's URL comes from ChatRpo.resolveUrl applied to the current URL and
                // the Location value.
                currentUrl = ChatRpo.resolveUrl(currentUrl, location)
            }

            LogUtil.d(ChatRpo.LOG_TAG, "[FetchParams] 失败: 达到最大重定向次数", true)
            null
        } catch (e: Exception) {
            LogUtil.d(ChatRpo.LOG_TAG, "[FetchParams] 异常: ${e.message}", true)
            null
        }
    }
}

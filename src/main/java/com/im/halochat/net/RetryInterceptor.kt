/*
 * Retries an OkHttp call on IOException or on a 408, 503 or 504 reply, sleeping longer before each
 * new attempt.
 */
package com.im.halochat.net

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class RetryInterceptor(private val maxRetries: Int = 3) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        var response: Response?
        var exceptionCount = 0

        while (true) {
            try {
                response = chain.proceed(request)
                // 响应成功、达到最大重试次数或状态码不需重试（只重试408、503、504）时返回响应
                if (response.isSuccessful || exceptionCount >= maxRetries || !listOf(408, 503, 504).contains(response.code)) {
                    return response
                }
                // 关闭响应以避免连接泄露
                response.close()
            } catch (e: IOException) {
                if (exceptionCount >= maxRetries) {
                    throw e
                }
            }

            // 重试之前等待一段时间
            exceptionCount++
            delayRetry(exceptionCount)
        }
    }

    /**
     * With maxRetries 3 the call runs at most four times, sleeping 1 s, 2 s and 3 s in between.
     * Failures and retryable codes share one counter, and the sleep blocks the calling thread.
     */
    private fun delayRetry(retryCount: Int) {
        val delay = retryCount * 1000L // 每次重试延迟递增
        Thread.sleep(delay)
    }
}

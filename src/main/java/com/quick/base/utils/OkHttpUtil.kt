/*
 * Keeps one shared OkHttp client and sends asynchronous GET, POST and PUT requests through it.
 * Each request method builds a Request, passes it through appendHeaders and enqueues it. The
 * response or failure is not returned; it arrives later on the caller's Callback, on an OkHttp
 * worker thread.
 */
package com.quick.base.utils

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor

/**
 * 封装OkHttp的实用工具类
 */
object OkHttpUtil {
    /**
     * This client is built once, when the object is first used. Every request and getOkHttpClient
     * share it, so they share its connection pool and its SslSocketClient settings. Connect, read
     * and write each time out after 60 seconds.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(HttpLoggingInterceptor { message ->
            // 日志输出已关闭，消息被丢弃
        }.apply {
            // At BODY level the interceptor formats the full headers and body of each call and
            // passes them to the lambda above, which does not print them.
            level = HttpLoggingInterceptor.Level.BODY
        })
        .sslSocketFactory(
            SslSocketClient.getSSLSocketFactory(),
            SslSocketClient.getTrustManager()
        )
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    fun getOkHttpClient(): OkHttpClient {
        return client
    }

    fun get(url: String, responseCallback: Callback) {
        try {
            val request = Request.Builder()
                .url(url)
                .appendHeaders()
                .get()
                .build()
            client.newCall(request).enqueue(responseCallback)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun post(url: String, text: String, responseCallback: Callback) {
        try {
            // The media type sets no charset, so toRequestBody encodes text as UTF-8 and adds
            // charset=utf-8 to the Content-Type.
            val mediaType = "application/json".toMediaType()
            val body = text.toRequestBody(mediaType)
            val request = Request.Builder()
                .url(url)
                .appendHeaders()
                .post(body)
                .build()
            client.newCall(request).enqueue(responseCallback)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun put(url: String, text: String, responseCallback: Callback) {
        try {
            val mediaType = "application/json".toMediaType()
            val body = text.toRequestBody(mediaType)
            val request = Request.Builder()
                .url(url)
                .appendHeaders()
                .put(body)
                .build()
            client.newCall(request).enqueue(responseCallback)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * This returns the same builder without adding anything. All three request methods pass
     * through it, so a header added here reaches GET, POST and PUT.
     */
    private fun Request.Builder.appendHeaders(): Request.Builder {
        return this
    }
}

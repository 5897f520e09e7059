/*
 * Hands out Retrofit services for the chat REST API from one process-wide object. createApi and
 * createOAuthApi each look up a Retrofit per base URL in their own map, build one on first use,
 * and create the interface from it. The two families differ only in their OkHttp client. The
 * general one retries and runs every network attempt through TokenInterceptor, while the OAuth one
 * does neither and does not follow redirects.
 */
package com.im.halochat.net

import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode

class ApiProxy private constructor() {

    companion object {
        // System property halo.chatservice.base_url points it at this machine.
        private val BASE_URL = System.getProperty("halo.chatservice.base_url") ?: "https://api.chatservice.example"
        const val BASE_SOCKET_URL = "wss://api.chatservice.example/api/v1/ws"

        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ApiProxy()
        }

        /**
         * The instance property already compiles to a JVM getInstance() getter, so this function
         * needs a different JVM name to avoid a signature clash.
         */
        @JvmName("instanceOf")
        fun getInstance(): ApiProxy = instance
    }



    private val mRetrofit by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder().disableHtmlEscaping().create()
                )
            )
            .client(mOkHttpClient)
            .build()
    }

    private val mRetrofitMap: MutableMap<String?, Retrofit?> = mutableMapOf()

    /**
     * RetryInterceptor is an application interceptor and sees each call once. TokenInterceptor is
     * a network interceptor, so it runs again on every attempt the retry loop makes.
     */
    private val mOkHttpClient: OkHttpClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val builder = OkHttpClient.Builder()
        builder.addInterceptor(RetryInterceptor(3))
        builder.connectTimeout(40, TimeUnit.SECONDS);
        builder.readTimeout(40, TimeUnit.SECONDS);
        builder.writeTimeout(40, TimeUnit.SECONDS);
        builder.addNetworkInterceptor(TokenInterceptor())
        builder.build()
    }

    // OAuth接口使用的HTTP客户端（不添加TokenInterceptor）
    private val mOAuthHttpClient: OkHttpClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(30, TimeUnit.SECONDS)
        builder.readTimeout(30, TimeUnit.SECONDS)
        builder.writeTimeout(30, TimeUnit.SECONDS)
        // A 3xx reply is returned to the OAuth caller as the response itself instead of being
        // followed.
        builder.followRedirects(false)
        builder.followSslRedirects(false)
        builder.build()
    }

    /**
     * Keys on the exact string, so URLs that differ only by a trailing slash get separate
     * Retrofits. Every Retrofit built here shares the one general client.
     */
    private fun getRetrofitByUrl(baseUrl: String): Retrofit {
        var retrofit = mRetrofitMap[baseUrl]
        if (retrofit == null) {
            retrofit = retrofit2.Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(
                    GsonConverterFactory.create(
                        GsonBuilder()
                            .disableHtmlEscaping()
                            .create()
                    )
                )
                .client(mOkHttpClient)
                .build()
            mRetrofitMap[baseUrl] = retrofit
        }
        return retrofit
    }

    private fun getLoggingInterceptor(): HttpLoggingInterceptor {
        val interceptor = HttpLoggingInterceptor()
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        return interceptor
    }

    /**
     * Retrofit rejects a base URL whose path does not end in '/', so a baseUrl with a path must
     * carry the trailing slash.
     */
    fun <T> createApi(api: Class<T>, baseUrl: String = BASE_URL): T {
        return getRetrofitByUrl(baseUrl).create(api)
    }

    // OAuth相关的Retrofit缓存
    private val mOAuthRetrofitMap: MutableMap<String?, Retrofit?> = mutableMapOf()

    /**
     * Caches the same way as getRetrofitByUrl but in its own map and on the OAuth client, so one
     * URL used by both families gets two Retrofits.
     */
    private fun getOAuthRetrofitByUrl(baseUrl: String): Retrofit {
        var retrofit = mOAuthRetrofitMap[baseUrl]
        if (retrofit == null) {
            retrofit = retrofit2.Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(
                    GsonConverterFactory.create(
                        GsonBuilder()
                            .disableHtmlEscaping()
                            .create()
                    )
                )
                .client(mOAuthHttpClient)
                .build()
            mOAuthRetrofitMap[baseUrl] = retrofit
        }
        return retrofit
    }

    fun <T> createOAuthApi(api: Class<T>, baseUrl: String): T {
        return getOAuthRetrofitByUrl(baseUrl).create(api)
    }

}

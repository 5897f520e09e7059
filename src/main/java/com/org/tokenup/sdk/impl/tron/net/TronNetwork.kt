/*
 * Builds and caches one TronApi per normalized base URL. All of them share a single Moshi instance
 * with reflective Kotlin adapters, so Kotlin data beans decode without generated adapters.
 */
package com.org.tokenup.sdk.impl.tron.net

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

object TronNetwork {
    private val moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    /**
     * Keyed by the slash-terminated URL, so repeated getApi calls reuse the same Retrofit proxy
     * and HTTP client.
     */
    private val apiCache = mutableMapOf<String, TronApi>()

    fun getApi(baseUrl: String): TronApi {
        // Retrofit requires a base URL ending in a slash, and normalizing first makes a URL given
        // with or without the slash map to one cache entry.
        val url = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
        return apiCache.getOrPut(url) {
            // Each cached API gets its own OkHttp client with 30-second connect, read and write
            // timeouts.
            val okHttpClient = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build()

            val retrofit = Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpClient)
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .build()

            retrofit.create(TronApi::class.java)
        }
    }
}

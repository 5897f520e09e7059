/*
 * Builds Retrofit service implementations for the wallet SDK, keeping one Retrofit per base URL,
 * with all of them sharing a single lazily built OkHttpClient that has 40-second connect, read and
 * write timeouts. One process-wide instance is created on first access under synchronized lazy
 * initialisation. Callers go through createApi, which looks up or builds the Retrofit for the URL
 * and asks it for the interface implementation.
 */
package com.fenrovio.chat.wallet.sdk.net

import com.google.gson.GsonBuilder
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiProxy private constructor() {

    companion object {
        /**
         * The getter is renamed for the JVM so it does not clash with the explicit getInstance()
         * below, which Java callers use.
         */
        @get:JvmName("instanceValue")
        val instance: ApiProxy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ApiProxy()
        }

        fun getInstance(): ApiProxy = instance
    }

    /**
     * 网络请求的retrofit，按baseUrl缓存
     */
    private val mRetrofitMap = mutableMapOf<String, Retrofit>()

    /**
     * okhttpClient
     */
    private val mOkHttpClient: OkHttpClient by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {

        OkHttpClient.Builder().run {
            connectTimeout(40, TimeUnit.SECONDS)
            readTimeout(40, TimeUnit.SECONDS)
            writeTimeout(40, TimeUnit.SECONDS)
            build()
        }

    }

    private fun getRetrofitByUrl(baseUrl: String): Retrofit {
        var retrofit = mRetrofitMap[baseUrl]
        if (retrofit != null) {
            return retrofit
        } else {

            val gson = GsonBuilder()
                .disableHtmlEscaping()
                .create()

            retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(mOkHttpClient)
                .build()
            mRetrofitMap[baseUrl] = retrofit
            return retrofit
        }
    }

    private fun getLoggingInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
        }
    }

    fun <T> createApi(
        api: Class<T>,
        baseUrl: String = HaloWalletSdk.instance.wallet_base_url
    ): T {
        return getRetrofitByUrl(baseUrl).create(api)
    }
}

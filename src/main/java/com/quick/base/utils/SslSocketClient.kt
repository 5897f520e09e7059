/*
 * Provides the platform default X509 trust manager and an SSL socket factory built on it. The
 * trust manager is created once, lazily; each getSSLSocketFactory call builds a new SSLContext.
 */
package com.quick.base.utils

import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/** TLS for OkHttpUtil: the platform's default trust store. */
object SslSocketClient {

    @get:JvmName("trustManagerValue")
    private val trustManager: X509TrustManager by lazy {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory load the system's default CA set.
        factory.init(null as KeyStore?)
        factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    fun getTrustManager(): X509TrustManager = trustManager

    fun getSSLSocketFactory(): SSLSocketFactory =
        SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustManager), null) }.socketFactory
}
